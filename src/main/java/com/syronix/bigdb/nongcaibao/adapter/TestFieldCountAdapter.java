/*
 * Shows TestFieldCountBean rows in the testfield_count_item layout, with the same area label and
 * count texts as StatisticsAdapter. The list is sorted with AddFieldSort once, when the adapter is
 * constructed.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.TestFieldCountBean;
import com.syronix.bigdb.nongcaibao.dao.AddFieldSort;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.Collections;
import java.util.List;

public class TestFieldCountAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TestFieldCountBean> list;
    private AddFieldSort sort = new AddFieldSort();

    public TestFieldCountAdapter(Context context, List<TestFieldCountBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        // Sorts the caller's list in place, so the caller sees the new order too. Items added
        // later are not re-sorted by this adapter.
        Collections.sort(list, sort);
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
        TestFieldCountBean bean = list.get(position);

        // An empty or null office description is shown as management staff, without the area.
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
