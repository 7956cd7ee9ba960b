/*
 * Shows retailers as a single-choice list in which each row has the store name, its chat account
 * and a radio button. Tapping a row records that retailer's name in sale and its id in saleId,
 * then redraws, so every row recomputes its check from saleId. The calling screen reads the choice
 * through the public fields or getRetailerId.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.RetailerListBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 选择零售商：单选，选中项的名称与 id 记在 sale、saleId
 */
public class RetailerAdapter extends BaseAdapter {
    private Context context;
    private List<RetailerListBean> list;
    /**
     * Name of the last tapped retailer; null until a row is tapped.
     */
    public String sale;
    public String saleId;

    public RetailerAdapter(Context context, List<RetailerListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Returns null while nothing is chosen.
     */
    public String getRetailerId() {
        return saleId;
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
        final RetailerListBean bean = list.get(position);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getStoreCustomerDesc());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getChatAccount());
        RadioButton rb = holder.getView(R.id.rb_choose, RadioButton.class);
        // Checked only on the row whose id equals saleId; a row whose id is null is never checked,
        // even when nothing is chosen.
        rb.setChecked(bean.getStoreCustomerId() != null && bean.getStoreCustomerId().equals(saleId));
        holder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sale = bean.getStoreCustomerDesc();
                saleId = bean.getStoreCustomerId();
                notifyDataSetChanged();
            }
        });
        return holder.convertView;
    }
}
