/*
 * Lists fertilizer query results, each row showing its percent ratio above its product price. It
 * holds no Context and inflates rows with the parent's context, so it can be built from the result
 * list alone.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.FertilizerResult;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 配肥查询结果：配比与价格
 */
public class SearchResultAdapter extends BaseAdapter {
    private List<FertilizerResult> list;

    public SearchResultAdapter(List<FertilizerResult> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null result list shows as an empty list rather than failing.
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
        // Uses the context of the list view the row is being added to.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, parent.getContext(), R.layout.item_text);
        FertilizerResult bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getPercent());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getProductPrice());
        return holder.convertView;
    }
}
