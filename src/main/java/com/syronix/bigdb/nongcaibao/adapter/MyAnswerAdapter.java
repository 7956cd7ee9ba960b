/*
 * Lists an expert's custom-plan answers in item_question rows. The plan type goes in the name
 * slot, the crop description in the title and the creation date string in the date slot. The
 * layout's tv_answer view is never set here, so it keeps its layout content.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MyAnswer;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 专家的定制方案回答：方案类型、作物、时间
 */
public class MyAnswerAdapter extends BaseAdapter {
    private Context context;
    private List<MyAnswer> list;

    public MyAnswerAdapter(Context context, List<MyAnswer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before the answers arrive.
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
        MyAnswer bean = list.get(position);
        holder.getView(R.id.tv_name, TextView.class).setText(bean.getSolutionType());
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getPlantDesc());
        holder.getView(R.id.tv_date, TextView.class).setText(bean.getCreateDateStr());
        return holder.convertView;
    }
}
