/*
 * Lists common questions using only the title line of the two-line item_text layout, filled with
 * each bean's bname. The list is fixed at construction, with no setter to replace it.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.NorQuestionBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 常见问题
 */
public class ShowQuestionAdapter extends BaseAdapter {
    private Context context;
    private List<NorQuestionBean> list;

    public ShowQuestionAdapter(Context context, List<NorQuestionBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list means no questions are shown.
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
        NorQuestionBean bean = list.get(position);
        // Each row shows only the question name.
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getBname());
        return holder.convertView;
    }
}
