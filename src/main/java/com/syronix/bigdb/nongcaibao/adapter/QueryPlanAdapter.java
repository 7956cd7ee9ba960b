/*
 * Binds a list of QueryPlan items to rows of R.layout.item_custom_plan. getCount reports zero when
 * the list is null. getView fills four labels from the item at that position, each with a fixed
 * caption in front, then picks a logo drawable from the item's solution type. Rows come from
 * CommonViewHolder.getCommonViewHolder, and the holder's convertView is what the list displays.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.QueryPlan;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class QueryPlanAdapter extends BaseAdapter{

    private List<QueryPlan> datas;

    public QueryPlanAdapter(List<QueryPlan> datas){
        this.datas=datas;
    }

    @Override
    public int getCount() {
        return datas==null?0:datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, parent.getContext(), R.layout.item_custom_plan);
        holder.getView(R.id.tv_custom_type, TextView.class).setText("定制类型："+ datas.get(position).getSolutionType());
        holder.getView(R.id.tv_custom_crop, TextView.class).setText("作物："+ datas.get(position).getPlantDesc());
        holder.getView(R.id.tv_create_date, TextView.class).setText("提出时间："+ datas.get(position).getCreateDateStr());
        holder.getView(R.id.tv_reply_date, TextView.class).setText("回复时间："+ datas.get(position).getReplyDateStr());

        ImageView iv_logo = holder.getView(R.id.iv_custom_plan, ImageView.class);
        // The type must be non-null here, since equals is called on it directly.
        String type = datas.get(position).getSolutionType();
        if(type.equals("怎么种")){
            iv_logo.setImageResource(R.drawable.zmz);
        }else if(type.equals("好品质")){
            iv_logo.setImageResource(R.drawable.hpz);
        }else if(type.equals("高产量")){
            iv_logo.setImageResource(R.drawable.gcl);
        }else if(type.equals("抗冻害")){
            iv_logo.setImageResource(R.drawable.kdh);
        }else if(type.equals("抗病虫")){
            iv_logo.setImageResource(R.drawable.kbc);
        }else {
            iv_logo.setImageResource(R.drawable.dcb);
        }
        return holder.convertView;
    }
}
