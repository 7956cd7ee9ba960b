/*
 * Shows the child slots of one device as list rows, each with crop, field and monitored-days
 * buttons over a clickable content area. Clicks launch other screens for a result through the
 * hosting MyMeasurementActivity with DEVICE_REQUEST, so the context must be that activity. Each
 * launch carries parentPosition (the device's row) and childPosition (the slot clicked), so the
 * result can be routed back to the right slot. Long-pressing a bound slot opens a one-entry unbind
 * menu, then a confirmation, which finally calls clearShip on the activity. roleId is read once at
 * construction and decides whether tapping crop first offers a choice dialog.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ChooseFieldActivity;
import com.syronix.bigdb.nongcaibao.act.ChooseGrowerActivity;
import com.syronix.bigdb.nongcaibao.act.CropManagementActivity;
import com.syronix.bigdb.nongcaibao.act.MeasureActivity;
import com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.dialog.PickDialog;
import com.syronix.bigdb.nongcaibao.inter.PickDialogListener;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.web.MeasureHistoryActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceItemAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceItemBean> list;
    /**
     * Index of the slot last tapped, written by the click handlers before they launch anything;
     * toNext reads this shared field instead of taking a parameter.
     */
    private int childPosition;
    private int parentPosition;
    private DeviceBean deviceBean;
    /**
     * Holds only the label most recently computed by getView; every bound row overwrites it.
     */
    private String day;
    private String roleId;
    /**
     * One integer per slot, all zero at first, sent as "count" to MeasureActivity; getCounts
     * exposes the live list so the caller can update it.
     */
    private List<Integer> counts;


    public DeviceItemAdapter(Context context, List<DeviceItemBean> list, DeviceBean deviceBean, int position) {
        this.context = context;
        this.list = list;
        this.deviceBean = deviceBean;
        this.parentPosition = position;
        // Read once, so a role change in preferences is not picked up until the adapter is
        // rebuilt; a missing key gives "".
        roleId = SPUtils.get(context, "roleId", "").toString();
        initCount();
    }

    public int getParentPosition() {
        return parentPosition;
    }

    /**
     * counts is sized only here from the constructor's list, and setData does not resize it, so
     * its indices follow the list given at construction.
     */
    private void initCount() {
        counts = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            counts.add(0);
        }
    }

    public List<Integer> getCounts() {
        return counts;
    }

    /**
     * Only swaps the references; the caller must call notifyDataSetChanged for rows to redraw.
     */
    public void setData(List<DeviceItemBean> list, DeviceBean deviceBean) {
        this.list = list;
        this.deviceBean = deviceBean;
    }

    @Override
    public int getCount() {
        // list must be non-null here, unlike DailyIncomeAdapter's null check.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getChildPosition() {
        return childPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder may belong to a recycled row, so every branch below resets the button text it
        // uses.
        final CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_devices_item);
        final DeviceItemBean bean = list.get(position);
        // A null entry stands for an unbound slot and gets the placeholder texts with zero days.
        if (bean == null) {
            holder.getView(R.id.bt_crop, Button.class).setText("选择作物");
            holder.getView(R.id.bt_field, Button.class).setText("选择地块");
            holder.getView(R.id.bt_day, Button.class).setText("已监测0天");
        } else {
            if (TextUtils.isEmpty(bean.getCrop_name())) {
                holder.getView(R.id.bt_crop, Button.class).setText("选择作物");
            } else {
                holder.getView(R.id.bt_crop, Button.class).setText(bean.getCrop_name());
            }
            if (TextUtils.isEmpty(bean.getLand_name())) {
                holder.getView(R.id.bt_field, Button.class).setText("选择地块");
                // An unbound field button stays clickable; a bound one is shown selected and
                // disabled, so its click listener cannot fire and the field cannot be changed from
                // here.
                holder.getView(R.id.bt_field, Button.class).setSelected(false);
                holder.getView(R.id.bt_field, Button.class).setEnabled(true);
            } else {
                holder.getView(R.id.bt_field, Button.class).setText(bean.getLand_name());
                holder.getView(R.id.bt_field, Button.class).setSelected(true);
                holder.getView(R.id.bt_field, Button.class).setEnabled(false);
            }
            if (TextUtils.isEmpty(bean.getCreate_time())) {
                holder.getView(R.id.bt_day, Button.class).setText("已监测0天");
            } else {
                // create_time is parsed as a date only, which gives midnight in the device's time
                // zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date beginDate = sdf.parse(bean.getCreate_time());
                    // Integer division truncates: a slot created at midnight and viewed 2 days and
                    // 10 hours later shows 2 days.
                    Date nowDate = new Date();
                    // Days are the elapsed milliseconds in whole days, as MeasureActivity counts them.
                    day = "已监测" + (nowDate.getTime() - beginDate.getTime()) / (24L * 60 * 60 * 1000) + "天";
                    holder.getView(R.id.bt_day, Button.class).setText(day);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.getView(R.id.bt_day, Button.class).setText("已监测0天");
                }
            }
        }
        holder.getView(R.id.bt_crop, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPosition = position;
                // contains is a substring test, so any roleId holding "31", "32" or "60" (for
                // example "131") gets the choice dialog; all others go straight to crop management
                // with id "2".
                if (roleId.contains("31") || roleId.contains("32") || roleId.contains("60")) {
                    showCropDialog(bean);
                } else {
                    if (bean == null) {
                        toNext("2", "");
                    } else {
                        toNext("2", bean.getChildid());
                    }
                }
            }
        });
        holder.getView(R.id.bt_field, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPosition = position;
                // Defaults to the logged-in user with no child id; for a bound slot whose device
                // has an owner, the owner's id and the slot's childid are sent instead.
                String userId = SPUtils.get(context, "userId", "").toString();
                String childeId = "";
                if (bean != null && !TextUtils.isEmpty(deviceBean.getOwnUserId())) {
                    userId = deviceBean.getOwnUserId();
                    childeId = bean.getChildid();
                }
                // The cast below throws ClassCastException if the adapter was built with any other
                // Context.
                Intent intent = new Intent(context, ChooseFieldActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("childId", childeId);
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("parentPosition", parentPosition);
                ((MyMeasurementActivity) context).startActivityForResult(intent, MyMeasurementActivity.DEVICE_REQUEST);
            }
        });
        holder.getView(R.id.bt_day, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other handlers this one does not update childPosition and starts the
                // history screen without expecting a result.
                if (bean == null) {
                    Utils.showToast(context, "请先绑定作物和地块!");
                } else {
                    Intent intent = new Intent(context, MeasureHistoryActivity.class);
                    intent.putExtra("device", deviceBean);
                    intent.putExtra("itemBean", bean);
                    context.startActivity(intent);
                }
            }
        });
        holder.getView(R.id.rl_content, RelativeLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childPosition = position;
                Intent intent = new Intent(context, MeasureActivity.class);
                intent.putExtra("itemBean", bean);
                // Passes the day label exactly as the button shows it, placeholder or fallback
                // included, rather than recomputing it.
                intent.putExtra("day", holder.getView(R.id.bt_day, Button.class).getText().toString());
                intent.putExtra("device", deviceBean);
                intent.putExtra("count", counts.get(position));
                intent.putExtra("childPosition", childPosition);
                intent.putExtra("parentPosition", parentPosition);
                ((MyMeasurementActivity) context).startActivityForResult(intent, MyMeasurementActivity.DEVICE_REQUEST);
            }
        });
        holder.getView(R.id.rl_content, RelativeLayout.class).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only a slot with a childid and a crop or land bound offers unbinding; returning
                // false leaves the press unconsumed, so Android then delivers it as a normal
                // click.
                if (bean != null) {
                    if (!TextUtils.isEmpty(bean.getCropid()) || !TextUtils.isEmpty(bean.getLand_id())) {
                        if (!TextUtils.isEmpty(bean.getChildid())) {
                            showDig(position, bean.getChildid());
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        return holder.convertView;
    }

    /**
     * Touching outside does not dismiss, so the user must pick one of the two buttons;
     * btn_dialog_shop confirms and hands all four identifiers to the activity, btn_dialog_pay only
     * closes.
     */
    private void showDeleteDialog(final int parentPosition, final int childPosition, final String childId, final String id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        View dialogView = LayoutInflater.from(context).inflate(R.layout.view_dialog_delete, null);
        TextView deleteContent = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        deleteContent.setText("是否确定解除");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((MyMeasurementActivity) context).clearShip(parentPosition, childPosition, childId, id);
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reuses the gateway_dialog layout by hiding its first two entries and both dividers, leaving
     * a single "解除" entry; here touching outside does cancel.
     */
    private void showDig(final int childPosition, final String childId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View view1 = LayoutInflater.from(context).inflate(R.layout.gateway_dialog, null);
        TextView tv1 = (TextView) view1.findViewById(R.id.tv1);
        TextView tv2 = (TextView) view1.findViewById(R.id.tv2);
        TextView tv3 = (TextView) view1.findViewById(R.id.tv3);
        View view = view1.findViewById(R.id.view);
        View view2 = view1.findViewById(R.id.view1);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        tv3.setText("解除");
        dialog.setContentView(view1);
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // parentPosition comes from the field, while childPosition is the parameter passed
                // from the long-press handler.
                showDeleteDialog(parentPosition, childPosition, childId, deviceBean.getId());
            }
        });
    }

    /**
     * Offers two choices whose ids "1" and "2" are passed unchanged to toNext, which picks the
     * target screen.
     */
    private void showCropDialog(final DeviceItemBean bean) {
        List<String> list = new ArrayList<>();
        final List<String> ids = new ArrayList<>();
        list.add("选择种植户的作物");
        list.add("跳过");
        ids.add("1");
        ids.add("2");
        PickDialog pickDialog = new PickDialog(context, "", new PickDialogListener() {
            @Override
            public void onListItemClick(int position, String names, String id) {
                if (bean == null) {
                    toNext(id, "");
                } else {
                    toNext(id, bean.getChildid());
                }
            }
        });
        pickDialog.show();
        pickDialog.initListViewData(list, ids);
    }

    /**
     * Id "1" opens grower selection; any other id opens crop management with the device's userid.
     * Both read the childPosition field, so a click handler must set it before this runs.
     */
    private void toNext(String id, String childId) {
        if (id.equals("1")) {
            Intent intent = new Intent(context, ChooseGrowerActivity.class);
            intent.putExtra("childId", childId);
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("parentPosition", parentPosition);
            ((MyMeasurementActivity) context).startActivityForResult(intent, MyMeasurementActivity.DEVICE_REQUEST);
        } else {
            Intent intent = new Intent(context, CropManagementActivity.class);
            intent.putExtra("childId", childId);
            intent.putExtra("id", deviceBean.getUserid());
            intent.putExtra("childPosition", childPosition);
            intent.putExtra("parentPosition", parentPosition);
            ((MyMeasurementActivity) context).startActivityForResult(intent, MyMeasurementActivity.DEVICE_REQUEST);
        }

    }
}
