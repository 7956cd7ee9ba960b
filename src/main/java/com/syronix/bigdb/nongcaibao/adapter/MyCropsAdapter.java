/*
 * Lists the user's crops in item_my_crops rows. Each row shows the crop and plot names joined by
 * two spaces, the time below, and an edit button. Tapping edit hands the row's bean to
 * MyCropsActivity.editCrop, so this adapter must be built with that activity as its context.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MyCropsActivity;
import com.syronix.bigdb.nongcaibao.bean.MyCropsBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 我的作物：作物、地块、种植时间，编辑
 */
public class MyCropsAdapter extends BaseAdapter {
    private Context context;
    private List<MyCropsBean> list;

    public MyCropsAdapter(Context context, List<MyCropsBean> list) {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_my_crops);
        // Made final so the edit button's listener can capture this row's bean.
        final MyCropsBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getCropName() + "  " + bean.getLandName());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getTime());
        // The context is cast to MyCropsActivity at tap time. Any other context would throw
        // ClassCastException when edit is tapped.
        holder.getView(R.id.tv_edit, TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCropsActivity) context).editCrop(bean);
            }
        });
        return holder.convertView;
    }
}
