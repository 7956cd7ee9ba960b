/*
 * Renders a list of ShopBean orders as rows of labelled text: order number, amount paid, phone,
 * three joined plan values and the payment flag. Each row comes from CommonViewHolder, which
 * receives the recycled convertView and the item_history_order layout.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {
    private List<ShopBean> mDatas;
    private Context mContext;

    public HistoryOrderAdapter(Context context, List<ShopBean> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields 0 rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopBean bean = mDatas.get(position);
        CommonViewHolder commonViewHolder = CommonViewHolder.getCommonViewHolder(convertView, mContext,
                R.layout.item_history_order);
        TextView tv = commonViewHolder.getView(R.id.tv_history_order_no, TextView.class);
        tv.setText("定制单号：" + bean.getOrder_head_id());
        tv = commonViewHolder.getView(R.id.tv_history_order_price, TextView.class);
        tv.setText("金额：" + bean.getAmt_pay());
        tv = commonViewHolder.getView(R.id.tv_history_order_phone, TextView.class);
        tv.setText("手机号：" + bean.getUser_tel());
        tv = commonViewHolder.getView(R.id.tv_history_order_ration, TextView.class);
        // The three values are joined with hyphens; for example, 15, 10 and 20 give
        // "定制方案：15-10-20".
        tv.setText("定制方案：" + bean.getN() + "-" + bean.getP() + "-" + bean.getK());
        tv = commonViewHolder.getView(R.id.tv_history_order_status, TextView.class);
        // Shows the pay flag id exactly as returned, without turning it into text.
        tv.setText("状态：" + bean.getPay_flag_id());
        return commonViewHolder.convertView;
    }
}
