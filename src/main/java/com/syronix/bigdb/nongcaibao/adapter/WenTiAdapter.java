/*
 * Lists the questions the user has asked. Each row shows the expert's name, the question text, the
 * plant, and the question time formatted by Utils.timeStemp2Date, in the item_question layout.
 * setList swaps the list without refreshing, so notifyDataSetChanged must follow.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.WenTiBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

/**
 * 我提的问题：专家、问题、时间
 */
public class WenTiAdapter extends BaseAdapter {
    private Context context;
    private List<WenTiBean> list;

    public WenTiAdapter(Context context, List<WenTiBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list, as before data loads, shows no rows.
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_question);
        WenTiBean bean = list.get(position);
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getExpertName());
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getQuestion());
        // The plant goes into the view with id tv_answer, not into an answer text.
        holder.getView(R.id.tv_answer, TextView.class).setText(bean.getPlant());
        holder.getView(R.id.tv_date, TextView.class).setText(Utils.timeStemp2Date(bean.getQuestionDateTime()));
        return holder.convertView;
    }

    public void setList(List<WenTiBean> list) {
        this.list = list;
    }
}
