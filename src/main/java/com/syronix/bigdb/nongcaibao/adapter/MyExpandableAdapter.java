/*
 * Builds a two-level list of gateways and the devices under each gateway: row i of groupList is
 * drawn as a group, and entry i of childLists supplies that group's device rows. Group and child
 * rows cache their views in GroupHolder and ChildHolder, load images through the shared
 * ImageLoader with placeholder options, and pick icons from online flags, battery level and device
 * type. Long-pressing a device stores its positions in gropuTag and childTag and opens a
 * one-button dialog. That button hands the group position, child position and device number to
 * GatewayManagerActivity.offLine.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.GatewayManagerActivity;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.GatewayBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备管理二级列表
 *
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Used to inflate rows and build dialogs; the dialog callbacks cast it to
     * GatewayManagerActivity, so it must be that activity.
     */
    private Context context;
    /**
     * Index-aligned with childLists: groupList.get(i) is the gateway whose devices are
     * childLists.get(i).
     */
    private List<GatewayBean> groupList;
    private List<List<DeviceBean>> childLists;
    private ImageLoader imageLoader;
    /**
     * Shows default_pic while loading, for an empty URI and on failure; decodes as RGB_565 and
     * caches in memory and on disc.
     */
    private DisplayImageOptions options;
    private EditText et_input;
    /**
     * Positions of the device row that was last long-pressed, set in getChildView's long-click
     * listener and read back through getgroupTag and getchildTag.
     */
    private int gropuTag, childTag;

    public MyExpandableAdapter(Context context, List<GatewayBean> groupList, List<List<DeviceBean>> childsList) {
        this.context = context;
        this.groupList = groupList;
        this.childLists = childsList;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_pic)
                .showImageForEmptyUri(R.drawable.default_pic)
                .showImageOnFail(R.drawable.default_pic).cacheInMemory(true)
                .cacheOnDisc(true).build();
    }

    //获得父项数目
    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    //获得某个父项的子项数目
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when childLists is null or has no entry for this group; for example, with 3
        // gateways but 2 device lists, group 2 reports no children instead of throwing.
        if (childLists != null && childLists.size() >= groupPosition + 1)
            if (childLists.get(groupPosition).size() > 0)
                return childLists.get(groupPosition).size();
        return 0;
    }

    //获得某个父项
    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    //获得某个父项的某个子项
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childLists.get(groupPosition).get(childPosition);
    }

    //获得父项的ID
    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, so they change whenever the lists change; hasStableIds
        // therefore reports false.
        return groupPosition;
    }

    //获得某个父项的某个子项的ID
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // 是否具有稳定的ID
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //刷新一级列表
    public void updataGroup(List<GatewayBean> groupList) {
        // Keeps the caller's list reference rather than a copy; the caller must keep it
        // index-aligned with childLists.
        this.groupList = groupList;
        notifyDataSetChanged();
    }

    //刷新二级列表
    public void updataChilds(List<List<DeviceBean>> childLists) {
        // Also keeps the caller's reference; entry i must belong to gateway i in groupList.
        this.childLists = childLists;
        notifyDataSetChanged();
    }

    //根据位置查找对应的设备集合
    public List<DeviceBean> getDevices(int position) {
        // Unlike getChildrenCount this has no range check, so a position past the end of
        // childLists throws.
        return childLists.get(position);
    }

    public int getgroupTag() {
        return gropuTag;
    }

    public int getchildTag() {
        return childTag;
    }

    // 获取显示指定组的视图对象
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // Reuses a recycled row's holder when one exists and inflates expandlist_group only for a
        // new row, so findViewById runs once per view.
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandlist_group, null);
            groupHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            groupHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            groupHolder.tv_id = (TextView) convertView.findViewById(R.id.tv_id);
            groupHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            groupHolder.is_online = (ImageView) convertView.findViewById(R.id.iv_online);
            groupHolder.rl_content = (RelativeLayout) convertView.findViewById(R.id.rl_content);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // Keyed tags record positions on the row itself: group rows store their group position and
        // -1 as child position, while child rows store both real positions. The two row kinds can
        // then be told apart from tags alone.
        convertView.setTag(R.layout.expandlist_group, groupPosition);
        convertView.setTag(R.layout.expandlist_child, -1);
        GatewayBean bean = groupList.get(groupPosition);
        // The arrow image follows the expanded state on every bind, because recycled rows keep the
        // previous icon.
        if (isExpanded) {
            groupHolder.iv_arrow.setBackgroundResource(R.drawable.jiantou_dpy_);
        } else
            groupHolder.iv_arrow.setBackgroundResource(R.drawable.jiantou);
        String path = bean.getGatewayPic();
        // The gateway picture path is relative and is appended to the image base URL.
        // An empty path shows the placeholder.
        if (!TextUtils.isEmpty(path))
            ImageLoader.getInstance().displayImage(Constant.server("http://demo.example/images/") + path, groupHolder.iv_img,options);
        else
            ImageLoader.getInstance().displayImage(null, groupHolder.iv_img, options);
        groupHolder.tv_name.setText(bean.getGatewayName());
        groupHolder.tv_id.setText(bean.getGatewayNo());
        // Only the exact string "1" counts as online; any other value shows the off icon.
        if (bean.getGatewayisOnline().equals("1"))
            groupHolder.is_online.setBackgroundResource(R.drawable.on);
        else
            groupHolder.is_online.setBackgroundResource(R.drawable.off);
        return convertView;
    }

    // 获取显示指定组中的指定子元素数据的视图view
    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Same holder reuse as the group rows, using the expandlist_child layout.
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.expandlist_child, null);
            childHolder.iv_crop = (ImageView) convertView.findViewById(R.id.iv_crop);
            childHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            childHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            childHolder.iv_electricity = (ImageView) convertView.findViewById(R.id.iv_electricity);
            childHolder.content_view = (RelativeLayout) convertView.findViewById(R.id.content_view);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        convertView.setTag(R.layout.expandlist_group, groupPosition);
        convertView.setTag(R.layout.expandlist_child, childPosition);
        final DeviceBean childBean = childLists.get(groupPosition).get(childPosition);
        // Shows the device name followed by its number in parentheses, e.g. "Pump(1001)".
        childHolder.tv_name.setText(childBean.getEquip_name() + "(" + childBean.getEquipno() + ")");
        imageLoader.displayImage(childBean.getDeviceImagePath(),
                childHolder.iv_crop, options);
        if (childBean.getPowerMetre() != null) {
            // Battery levels 1 to 5 map to the five battery icons; any other value, such as 2.5 or
            // 0, and a null reading fall back to the three-bar icon.
            double doublePower = childBean.getPowerMetre();
            if (doublePower == 1.0D)
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_one);
            else if (doublePower == 2.0D)
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_two);
            else if (doublePower == 3.0D)
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_three);
            else if (doublePower == 4.0D)
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_four);
            else if (doublePower == 5.0D)
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_five);
            else
                childHolder.iv_electricity
                        .setImageResource(R.drawable.battery_three);
        } else
            childHolder.iv_electricity
                    .setImageResource(R.drawable.battery_three);
        // Reset to visible first, because a recycled row may have been hidden by the last branch
        // below.
        childHolder.iv_state.setVisibility(View.VISIBLE);
        // Checked in order: any type containing "BLUETOOTH", then exactly "00", then exactly "11";
        // each shows an open or closed icon by the "1" online flag. Other types hide the icon.
        if (childBean.getType().contains("BLUETOOTH")) {
            if (childBean.getIS_ONLINE().equals("1"))
                childHolder.iv_state.setImageResource(R.drawable.icon_bluetooth_open);
            else
                childHolder.iv_state.setImageResource(R.drawable.icon_bluetooth_close);
        } else if (childBean.getType().equals("00")) {
            if (childBean.getIS_ONLINE().equals("1"))
                childHolder.iv_state.setImageResource(R.drawable.icon_3g_open);
            else
                childHolder.iv_state.setImageResource(R.drawable.icon_3g_close);
        } else if (childBean.getType().equals("11")) {
            if (childBean.getIS_ONLINE().equals("1"))
                childHolder.iv_state.setImageResource(R.drawable.icon_zigbee_open);
            else
                childHolder.iv_state.setImageResource(R.drawable.icon_zigbee_close);
        } else {
            childHolder.iv_state.setVisibility(View.GONE);
        }
        // The listener is rebound on every bind, so it always captures this row's current
        // positions and device.
        childHolder.content_view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                gropuTag = groupPosition;
                childTag = childPosition;
                showChildDig(groupPosition,childPosition,childBean.getEquipno());
                // Returning true consumes the long press, so the normal click on the row does not
                // fire as well.
                return true;
            }
        });
        return convertView;
    }
    /**
     * 子设备长按状态展示dialog
     *
     * @param groupTag
     * @param childTag
     */
    private void showChildDig(final int groupTag, final int childTag,final String id) {
        // Builds a one-action menu for a device; the positions and device number passed in are
        // forwarded unchanged to GatewayManagerActivity.offLine.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace a view set earlier.
        dialog.show();
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.gateway_dialog, null);
        TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
        TextView tv3 = (TextView)dialogView.findViewById(R.id.tv3);
        View view = dialogView.findViewById(R.id.view);
        View view1 = dialogView.findViewById(R.id.view1);
        // Hides both divider views and the first two options so the dialog shows only tv3, the
        // offline action.
        view.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        tv3.setText("离网");
        dialog.setContentView(dialogView);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses before calling the activity, so the dialog is closed whatever offLine
                // then does.
                dialog.dismiss();
                ((GatewayManagerActivity) context).offLine(groupTag,childTag,id);
            }
        });
    }
    /**
     * 重命名设备（输入更新）
     *
     * @param groupTag
     * @param childTag
     */
    private void renameDig(final int groupTag, final int childTag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.view_dialog_delete, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("请输入设备名");
        et_input = (EditText) dialogView.findViewById(R.id.et_dialog);
        et_input.setVisibility(View.VISIBLE);
        dialogView.findViewById(R.id.tv_dialog_content).setVisibility(
                View.GONE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String name = et_input.getText().toString();
                        if (!TextUtils.isEmpty(name)) {
                            DeviceBean afterBean = childLists.get(groupTag).get(childTag);
                            afterBean.setEquip_name(name);
                            ((GatewayManagerActivity) context).updateDevice(
                                    groupTag, childTag, afterBean);
                            dialog.dismiss();
                        } else
                            Utils.showToast(context, "设备名不能为空!");
                    }
                });

        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                showKeyboard();
            }
        }, 200);
    }
    /**
     * 触发输入键盘
     */
    private void showKeyboard() {
        if (et_input != null) {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) et_input.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }

    /**
     * Caches the group row's child views and is stored as the row's untagged tag.
     */
    class GroupHolder {
        ImageView iv_img, is_online, iv_arrow;
        TextView tv_name;
        TextView tv_id;
        RelativeLayout rl_content;
    }

    /**
     * Caches the device row's child views, also stored as the untagged tag.
     */
    class ChildHolder {
        ImageView iv_crop, iv_state, iv_electricity;
        TextView tv_name;
        RelativeLayout content_view;
    }
}
