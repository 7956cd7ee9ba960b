/*
 * Shows live readings from a monitoring device in item_text rows. The reading's name is the title,
 * and the value and unit joined with no space form the description. setList swaps the backing list
 * without a redraw, so the caller must call notifyDataSetChanged afterwards.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.NetDataBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 监测设备的实时数据：名称、数值与单位
 */
public class MonitorAdapter extends BaseAdapter {
    private Context context;
    private List<NetDataBean> list;

    public MonitorAdapter(Context context, List<NetDataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_text);
        NetDataBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getName());
        // Nothing separates the value from the unit. A value of 25 with the unit °C reads 25°C.
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getValue() + bean.getUnit());
        return holder.convertView;
    }

    public void setList(List<NetDataBean> list) {
        this.list = list;
    }
}
