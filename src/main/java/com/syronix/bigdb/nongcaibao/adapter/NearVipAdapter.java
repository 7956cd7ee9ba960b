/*
 * Lists nearby members in item_text rows, with the chat account as the title and the address as
 * the description. setList replaces the list and addData appends to it. Neither one redraws, so
 * the caller must call notifyDataSetChanged after either.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.NearVipBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 附近的会员：农财畅账号、地址
 */
public class NearVipAdapter extends BaseAdapter {
    private Context context;
    private List<NearVipBean> list;

    public NearVipAdapter(Context context, List<NearVipBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
        NearVipBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getChatAccount());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getAddress());
        return holder.convertView;
    }

    public void setList(List<NearVipBean> list) {
        this.list = list;
    }

    public void addData(List<NearVipBean> data) {
        // Appends to the list held at the moment, which must not be null. The new members follow
        // the existing rows in their given order.
        list.addAll(data);
    }
}
