/*
 * Lists crop-cycle names in item_text rows and marks one row as selected, so the layout's
 * selected-state styling can highlight it. setSelectId moves the mark and redraws the list at
 * once.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 作物周期名称：选中的一项高亮
 */
public class FruitAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first row shows as selected until setSelectId is called. A value outside
     * the row range leaves no row selected.
     */
    private int selectId;

    public FruitAdapter(Context context, List<String> list) {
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
        String name = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(name);
        // Set on every bind so a recycled row drops the selected state it had for another
        // position.
        holder.convertView.setSelected(position == selectId);
        return holder.convertView;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }
}
