/*
 * Shows customers in item_choose rows with the name, the code and a radio button, and keeps a
 * single selected index that each row click updates. Every redraw checks the radio button only on
 * the row whose position equals that index, so at most one row is checked. setCustomers swaps the
 * list and clears the selection, and addData appends to the current list.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CustomerInfoBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 客户：单选，getSelected 为选中的行，-1 表示未选
 */
public class CustomerAdapter extends BaseAdapter {
    private Context context;
    private List<CustomerInfoBean> list;
    /**
     * -1 means nothing is picked. It is reset to -1 whenever the list is replaced.
     */
    private int selected = -1;

    public CustomerAdapter(Context context, List<CustomerInfoBean> list) {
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
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_choose);
        CustomerInfoBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getCustomerDesc());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getCustomerCode());
        // This is set on every bind, including to false, so a recycled row does not keep the check
        // from the row it showed before.
        holder.getView(R.id.rb_choose, RadioButton.class).setChecked(position == selected);
        // Copied to a final local so the anonymous click listener can capture this row's position.
        final int index = position;
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = index;
                notifyDataSetChanged();
            }
        });
        return holder.convertView;
    }

    public int getSelected() {
        return selected;
    }

    public void setCustomers(List<CustomerInfoBean> list) {
        this.list = list;
        selected = -1;
    }

    public void addData(List<CustomerInfoBean> data) {
        list.addAll(data);
    }
}
