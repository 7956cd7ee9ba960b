/*
 * Binds a list of DailyIncome records to list rows, one row per record, reusing row views through
 * CommonViewHolder. Each row shows the order count, sale amount and quantity with Chinese labels,
 * plus the record's create date converted from an epoch-millisecond string to yyyy-MM-dd.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DailyIncome;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;

public class DailyIncomeAdapter extends BaseAdapter{
    private Context mContext;
    private List<DailyIncome> mDatas;

    public DailyIncomeAdapter(Context context, List<DailyIncome> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives an empty view instead of an exception, but getItem and getView do not
        // check for null and assume the list is set.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DailyIncome data = mDatas.get(position);
        // Reuses convertView's holder when Android passes a recycled row, otherwise inflates
        // item_daily_income, so the row's text fields are overwritten on every bind.
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView,mContext, R.layout.item_daily_income);
        holder.getView(R.id.tv_order_count, TextView.class).setText("订单量：" + data.getQtyOrder());
        holder.getView(R.id.tv_sale_count, TextView.class).setText("收入金额：" + data.getAtmSale());
        holder.getView(R.id.tv_income_count, TextView.class).setText("配置量：" + data.getQty_sale());
        // createDate must be a decimal count of milliseconds since the epoch; a null or
        // non-numeric value makes parseLong throw and the row fails to bind.
        long longdate =Long.parseLong(data.getCreateDate());
        // SimpleDateFormat uses the device's default time zone, so the calendar day shown for a
        // given millisecond value can differ between zones.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String date = format.format(Long.valueOf(longdate));
        holder.getView(R.id.tv_income_date, TextView.class).setText("日期：" + date);
        return holder.convertView;
    }
}
