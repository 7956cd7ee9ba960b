/*
 * Binds StatisticeBean.ListBean entries to rows of testfield_count_item, the same layout
 * TestFieldCountAdapter fills, and reuses row views through CommonViewHolder.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.StatisticeBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class StatisticsAdapter extends BaseAdapter {
    private Context context;
    private List<StatisticeBean.ListBean> list;

    public StatisticsAdapter(Context context, List<StatisticeBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public int getCount() {
        // A null list shows as no rows.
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.testfield_count_item);
        StatisticeBean.ListBean bean = list.get(position);

        // Rows with an empty or null office description are labelled as management staff, and
        // their area is not shown.
        if (!TextUtils.isEmpty(bean.getOfficeDesc())) {
            holder.getView(R.id.tv_area, TextView.class).setText(bean.getOfficeDesc() + " - " + bean.getArea());
        } else {
            holder.getView(R.id.tv_area, TextView.class).setText("管理人员");
        }

        // Both counts appear as the bean returns them, after their labels.
        holder.getView(R.id.tv_add_field, TextView.class).setText("新增服务田 " + bean.getSftCount());
        holder.getView(R.id.tv_add_record, TextView.class).setText("新增记录 " + bean.getHandCount());

        return holder.convertView;
    }
}
