/*
 * Renders RefundBean entries as rows of R.layout.refund_list_item showing order number, order
 * time, fertilizer ratio, review percentage, people count and price. getView follows the
 * view-holder pattern. A new row inflates the layout, finds its six TextViews once and stores them
 * as the view's tag, while a reused row reads them back from the tag before the current bean's
 * values are written in.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.RefundBean;

import java.util.List;

public class RefundAdapter extends BaseAdapter {

    /**
     * Shared across getView calls and overwritten on each one, so it only refers to the right row
     * during a single bind.
     */
    ViewHolder holder;
    List<RefundBean> list;
    LayoutInflater inflater;
    Context context;

    public RefundAdapter(Context context,List<RefundBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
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
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the XML root are not applied when
            // inflating.
            convertView = inflater.inflate(R.layout.refund_list_item, null);
            holder = new ViewHolder();
            holder.orderNum = (TextView)convertView.findViewById(R.id.orderId);
            holder.orderDate = (TextView) convertView.findViewById(R.id.orderDate);
            holder.orderDesc = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.goodComment = (TextView) convertView.findViewById(R.id.haoping);
            holder.people = (TextView) convertView.findViewById(R.id.peopleNum);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RefundBean refund = list.get(position);
        holder.orderNum.setText("订单编号:" + refund.getOrder_head_id());
        holder.orderDate.setText("下单时间:" + refund.getCreate_date());
        // Joins the three values with dashes after the caption, so N 15, P 10 and K 20 show as
        // 15-10-20.
        holder.orderDesc.setText("您配置的氮磷钾化肥比为:" + refund.getN() + "-" + refund.getP() + "-" + refund.getK());
        holder.goodComment.setText("好评" + refund.getGoodComment() + "%");
        holder.people.setText(refund.getPeople() + "人");
        holder.price.setText("¥" + refund.getReserve1() + "元");
        return convertView;
    }

    class ViewHolder {
        TextView orderNum, orderDate, orderDesc,goodComment,people,price;
    }
}
