/*
 * Shows the user's devices in item_my_device rows, filling six text views per row from the
 * matching fields of each DeviceBean. The list is fixed at construction, since no method replaces
 * or extends it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DeviceBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 我的设备：每行一台设备的名称、类型、型号、编号、厂家和添加日期
 */
public class MyDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<DeviceBean> list;

    public MyDeviceAdapter(Context context, List<DeviceBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be set before the devices are loaded.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // CommonViewHolder receives the recycled convertView and the row layout. The holder's
        // convertView is the row that getView returns, and all six fields are rewritten on each
        // bind.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_my_device);
        DeviceBean bean = list.get(position);
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getEquip_name());
        holder.getView(R.id.tv_type, TextView.class).setText(bean.getType());
        holder.getView(R.id.tv_model, TextView.class).setText(bean.getModel());
        holder.getView(R.id.tv_number, TextView.class).setText(bean.getEquipno());
        holder.getView(R.id.tv_factory, TextView.class).setText(bean.getFactory());
        holder.getView(R.id.tv_date, TextView.class).setText(bean.getCreate_time());
        return holder.convertView;
    }
}
