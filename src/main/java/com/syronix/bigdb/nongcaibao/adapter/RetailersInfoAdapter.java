/*
 * Lists retail stores, with the name and phone joined by two spaces on the first line and the
 * address beneath. setRetailstores replaces the list and addData appends a page; neither refreshes
 * the view, so notifyDataSetChanged must follow.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近的零售商：店名、地址、电话
 */
public class RetailersInfoAdapter extends BaseAdapter {
    private Context context;
    private List<RetailstoresBean> list;

    public RetailersInfoAdapter(Context context, List<RetailstoresBean> list) {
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
        RetailstoresBean bean = list.get(position);
        // For a store named A with tel 123 the title reads "A  123"; a missing phone prints as
        // "null".
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getStoreName() + "  " + bean.getTel());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getAddress());
        return holder.convertView;
    }

    public void setRetailstores(List<RetailstoresBean> list) {
        this.list = list;
    }

    public void addData(List<RetailstoresBean> data) {
        // The first appended page creates the list, so paging still works when the adapter was
        // built with null.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.addAll(data);
    }
}
