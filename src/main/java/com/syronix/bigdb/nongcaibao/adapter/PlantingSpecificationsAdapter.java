/*
 * Backs a list of planting specifications, one row per bean showing its title and, below it, its
 * creation time turned into a date string by Utils.timeStemp2Date. The list is held by reference:
 * setDatas swaps it and addData appends to it, and neither refreshes the view, so callers follow
 * either with notifyDataSetChanged.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.PlantingSpecificationsBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

/**
 * 种植规范：标题、发布日期
 */
public class PlantingSpecificationsAdapter extends BaseAdapter {
    private Context context;
    private List<PlantingSpecificationsBean> list;

    public PlantingSpecificationsAdapter(Context context, List<PlantingSpecificationsBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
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
        PlantingSpecificationsBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getTitle());
        holder.getView(R.id.tv_desc, TextView.class).setText(Utils.timeStemp2Date(bean.getCreateTime()));
        return holder.convertView;
    }

    public void setDatas(List<PlantingSpecificationsBean> list) {
        this.list = list;
    }

    /**
     * Appends a later page in place; the current list must be non-null here.
     */
    public void addData(List<PlantingSpecificationsBean> data) {
        list.addAll(data);
    }
}
