/*
 * Shows customer rows, each with a ManagerInfoBean's RESERVE1 text beside a radio button, and
 * keeps at most one row checked. The checked row's position is held in selected: getView reads it
 * to set every button, and the button listener writes it and calls notifyDataSetChanged so all
 * visible rows redraw against the new value.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ManagerInfoBean;

import java.util.ArrayList;
import java.util.List;

public class PlansearchAdapter extends BaseAdapter {

    private Context mContext;
    private List<ManagerInfoBean> customers;
    /**
     * A value of -1 leaves every row unchecked, because positions start at 0.
     */
    private int selected = -1;

    public PlansearchAdapter(Context mContext, List<ManagerInfoBean> customers) {
        this.mContext = mContext;
        this.customers = customers;
    }

    public List<ManagerInfoBean> getCustomers() {
        return customers;
    }

    public void setCustomers(List<ManagerInfoBean> customers) {
        this.customers = customers;
    }

    /**
     * Appends in place without notifying the view, as setCustomers also does; nothing happens if
     * either list is null.
     */
    public void addData(List<ManagerInfoBean> customers) {
        if (this.customers != null && customers != null) {
            this.customers.addAll(customers);
        }
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public int getCount() {
        return customers.size();
    }

    /**
     * Swaps in a new empty list instead of emptying the old one, and leaves selected unchanged.
     */
    public void clear() {
        customers = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_customer, null);
            holder = new ViewHolder();
            holder.rb_check = (RadioButton) convertView.findViewById(R.id.rb_check);
            holder.tv_customer = (TextView) convertView.findViewById(R.id.tv_customer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ManagerInfoBean customer = customers.get(position);
        holder.tv_customer.setText(customer.getRESERVE1());

        // The listener is replaced before setChecked runs below, so a recycled button never fires
        // an old listener holding another row's position. The selected != position guard stops
        // setChecked(true) on the already-selected row from refreshing again.
        holder.rb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (selected != position) {
                        selected = position;
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // The state is set on every bind so that a recycled button does not keep the check state
        // of the row it showed before.
        if (position == selected) {
            holder.rb_check.setChecked(true);
        } else {
            holder.rb_check.setChecked(false);
        }

        return convertView;
    }

    class ViewHolder {
        RadioButton rb_check;
        TextView tv_customer;
    }
}
