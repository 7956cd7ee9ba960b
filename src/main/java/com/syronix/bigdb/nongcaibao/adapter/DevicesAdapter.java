/*
 * Lists bound devices, each row showing the name with its number, a picture, a battery level icon,
 * a link-state icon and a nested list of crop and plot entries driven by its own
 * DeviceItemAdapter. getView keeps one child adapter per position in childAdapters. It creates
 * that adapter the first time a row is bound and reuses it afterwards, and it appends a trailing
 * null entry to the device's crop list where needed. A long press opens a two-option menu whose
 * rename and unbind choices lead to further dialogs that call into MyMeasurementActivity, so the
 * context passed in must be that activity.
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyMeasurementActivity;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.bean.DeviceItemBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DevicesAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceBean> devices;
    /**
     * Child adapters for the nested lists, appended in the order rows are first bound; getView
     * reads the entry at index position back as that row's adapter, and getChildAdapters hands out
     * this same list.
     */
    private List<DeviceItemAdapter> childAdapters;


    /**
     * Input box of the most recent rename dialog, kept in a field so the delayed showKeyboard call
     * can reach it; each new rename dialog replaces it.
     */
    private EditText et_input;
    private int tag;//用来记录某个条目

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private String currentRole;

    public DevicesAdapter(Context mContext, List<DeviceBean> devices) {
        this.mContext = mContext;
        this.devices = devices;
        this.childAdapters = new ArrayList<>();

        imageLoader = ImageLoader.getInstance();
        // Loading, empty-address and failed loads all show the same placeholder; RGB_565 uses two
        // bytes per pixel instead of four and has no alpha channel.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.default_no_crop)
                .showImageForEmptyUri(R.drawable.default_no_crop)
                .showImageOnFail(R.drawable.default_no_crop)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    public List<DeviceBean> getDevices() {
        return devices;
    }

    public List<DeviceItemAdapter> getChildAdapters() {
        return childAdapters;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final DeviceBean bean = devices.get(position);

        // The null entries added below go into the list returned here, and this same list is
        // handed to the child adapter.
        final List<DeviceItemBean> list = bean.getLandCropList();//拿到当前位置设备的作物和地块列表

        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_devices);
        // For example, name "Pump" and number "07" show as "Pump(07)".
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getEquip_name() + "(" + bean.getEquipno() + ")");

        DeviceItemAdapter childAdapter;//这个就是每个条目里面listview的Adapter
        DeviceItemAdapter deviceItemAdapter;

        // A cached adapter exists for this position only when more than position adapters are
        // stored; with 3 stored, position 3 takes the first branch and position 2 the second.
        int size = childAdapters.size();//已有的条目数量
        if (size < position + 1) {//该位置还没有child adapter，初始化状态的时候会走这里
            // A trailing null row is added unless the list holds a single entry that is null or
            // has neither crop id nor land id. So [] becomes [null], [item with cropid] becomes
            // [item, null], three items become four, and one blank item stays as it is.
            if (list.size() == 1) {//只有一个元素时，如果Land_id和cropid都为空的话，不添加空元素
                if (list.get(0) != null && (!TextUtils.isEmpty(list.get(0).getCropid()) || !TextUtils.isEmpty(list.get(0).getLand_id()))) {
                    list.add(null);//有值的话添加一个空元素
                }
            } else {
                list.add(null);//添加一个空元素
            }

            // The new adapter is set on the nested list and then cached, so the view and the cache
            // start with the same instance.
            childAdapter = new DeviceItemAdapter(mContext, list, bean, position);
            holder.getView(R.id.ns_list, NoScrollListView.class).setAdapter(childAdapter);
            childAdapters.add(childAdapter);
        } else {//取出已绑定的child数据
            deviceItemAdapter = childAdapters.get(position);//复用的重点，
            if (deviceItemAdapter != null) {//不为null证明已有添加过数据了，直接拿过来设置数据和预览
                // The count checked here is the cached adapter's own, before setData replaces its
                // data; only then is a trailing null added, using the same non-blank first-entry
                // test as above, and longer lists pass on unchanged.
                if (deviceItemAdapter.getCount() == 1) { //只有一条数据时
                    if (list.get(0) != null && (!TextUtils.isEmpty(list.get(0).getCropid()) || !TextUtils.isEmpty(list.get(0).getLand_id()))) {
                        list.add(null);//有值的话添加一个空元素
                    }
                }
                // setData plus notifyDataSetChanged refreshes the cached adapter, and setting it
                // again binds it to this row view, which may have been recycled from another
                // position.
                deviceItemAdapter.setData(list, bean);//设置数据
                deviceItemAdapter.notifyDataSetChanged();
                holder.getView(R.id.ns_list, NoScrollListView.class).setAdapter(deviceItemAdapter);
            }
        }




        imageLoader.displayImage(bean.getDeviceImagePath(), holder.getView(R.id.iv_crop, ImageView.class), options);
        // Levels 1 to 5 pick the matching battery icon by exact comparison, so 2.0 shows
        // battery_two, while 2.5, 0, 6 or a null reading show battery_three.
        if (bean.getPowerMetre() != null) {
            double v = bean.getPowerMetre();
            if (v == 1) {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_one);
            } else if (v == 2) {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_two);
            } else if (v == 3) {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_three);
            } else if (v == 4) {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_four);
            } else if (v == 5) {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_five);
            } else {
                holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_three);
            }
        } else {
            holder.getView(R.id.iv_electricity, ImageView.class).setImageResource(R.drawable.battery_three);
        }
        // Only "1" counts as online; any other value shows the closed icons. A type other than the
        // three listed hides the state icon, so a recycled row shows it again first.
        holder.getView(R.id.iv_state, ImageView.class).setVisibility(View.VISIBLE);
        if (bean.getIsOnline().equals("1")) {
            if (bean.getType().equals("BLUETOOTH")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_bluetooth_open);
            } else if (bean.getType().equals("00")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_3g_open);
            } else if (bean.getType().equals("11")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_zigbee_open);
            } else {
                holder.getView(R.id.iv_state, ImageView.class).setVisibility(View.GONE);
            }

        } else {
            if (bean.getType().equals("BLUETOOTH")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_bluetooth_close);
            } else if (bean.getType().equals("00")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_3g_close);
            } else if (bean.getType().equals("11")) {
                holder.getView(R.id.iv_state, ImageView.class).setImageResource(R.drawable.icon_zigbee_close);
            } else {
                holder.getView(R.id.iv_state, ImageView.class).setVisibility(View.GONE);
            }
        }
        // Set on every bind so a recycled row reports its current position; returning true
        // consumes the long press.
        holder.getView(R.id.content_view, RelativeLayout.class).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tag = position;
                showSelDialog(position);
                return true;
            }
        });
        return holder.convertView;
    }

    /**
     * Asks the user to confirm unbinding. Confirming closes the dialog and then passes position to
     * MyMeasurementActivity.deleteDevice, while the other button only closes the dialog.
     */
    private void showDeleteDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        // Touching outside does not cancel it, so only the two buttons close it.
        dialog.setCanceledOnTouchOutside(false);
        // show() comes before setContentView because an AlertDialog installs its built-in layout
        // when first shown, which would replace a view set earlier.
        dialog.show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_delete, null);
        TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        tv_content.setText("是否确定解绑");
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ((MyMeasurementActivity) mContext).deleteDevice(position);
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
     * Rename dialog built on the delete layout, with the title and input shown and the message
     * hidden. On confirm, empty text shows a toast and keeps the dialog open. Otherwise the bean
     * in devices takes the new name, is passed with position to
     * MyMeasurementActivity.updateDeviceName, and the dialog closes.
     */
    private void showNameDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its own content has no text field, which
        // keeps the soft keyboard away; clearing it lets the custom EditText receive typing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog_delete, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("请输入设备名");
        // Stored in the shared field so the later showKeyboard call targets this dialog's box.
        et_input = (EditText) dialogView.findViewById(R.id.et_dialog);
        et_input.setVisibility(View.VISIBLE);
        TextView tv_content_dialog = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        tv_content_dialog.setVisibility(View.GONE);
        dialog.setContentView(dialogView);
        dialogView.findViewById(R.id.btn_dialog_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_input.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    DeviceBean afterBean = devices.get(position);
                    afterBean.setEquip_name(name);
                    ((MyMeasurementActivity) mContext).updateDeviceName(position, afterBean);
                    dialog.dismiss();
                } else {
                    Utils.showToast(mContext, "设备名不能为空!");
                }
            }
        });
        dialogView.findViewById(R.id.btn_dialog_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The 200 ms delay lets the dialog window attach before focus and the keyboard are
        // requested. The task runs on the Timer's own thread and hands showKeyboard to the main thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                et_input.post(new Runnable() {
                    public void run() {
                        showKeyboard();
                    }
                });
            }
        }, 200);
    }

    /**
     * 长按弹出的对话框
     */
    private void showSelDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();
        // Unlike the follow-up dialogs, this menu can be dismissed by touching outside it.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.gateway_dialog, null);
        TextView tv1 = (TextView) dialogView.findViewById(R.id.tv1);
        TextView tv2 = (TextView) dialogView.findViewById(R.id.tv2);
        TextView tv3 = (TextView) dialogView.findViewById(R.id.tv3);
        View view = dialogView.findViewById(R.id.view1);
        tv1.setText("重命名");
        tv2.setText("解绑");
        // The shared layout has three options and only the first two are used here, so the third
        // option and view1 are hidden.
        tv3.setVisibility(View.GONE);
        view.setVisibility(View.GONE);

        dialog.setContentView(dialogView);
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice closes the menu before opening its own dialog, so only one dialog is
                // on screen at a time.
                dialog.dismiss();
                showNameDialog(position);
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showDeleteDialog(position);
            }
        });

    }


    /**
     * Does nothing until a rename dialog has set et_input. Focusable in touch mode must be on
     * before requestFocus, or the request fails in touch mode and showSoftInput has no focused
     * view to serve.
     */
    private void showKeyboard() {
        if (et_input != null) {
            et_input.setFocusable(true);
            et_input.setFocusableInTouchMode(true);
            et_input.requestFocus();
            // 显示键盘
            InputMethodManager inputManager = (InputMethodManager) et_input.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_input, 0);
        }
    }
}
