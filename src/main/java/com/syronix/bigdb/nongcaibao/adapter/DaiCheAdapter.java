/*
 * Lists AllOrder entries for a DaiCheFragment, reusing each inflated allorder_list_item through a
 * ViewHolder in the view's tag. Each row shows the service name, a status text from
 * OrderUtils.orderName for the order's flag id, the quantity in kilograms, the amount actually
 * paid and the N-P-K ratio. button1 is hidden, and button2 gets a fixed label and a click listener
 * that passes the row's order_head_id to f.cheDan.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
import com.syronix.bigdb.nongcaibao.fragment.DaiCheFragment;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;

import java.util.List;

public class DaiCheAdapter extends BaseAdapter {
    Context context;
    DaiCheFragment f;
    List<AllOrder> list;
    LayoutInflater inflater;

    public DaiCheAdapter(Context context, DaiCheFragment f, List<AllOrder> list) {
	this.context = context;
	this.f = f;
	this.inflater = LayoutInflater.from(context);
	this.list = list;
    }

    @Override
    public int getCount() {
	// A null list gives zero rows instead of failing in getCount.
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

    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    ViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	if (convertView == null) {
	    convertView = inflater.inflate(R.layout.allorder_list_item, null);
	    holder = new ViewHolder();
	    holder.order_from = (TextView) convertView
		    .findViewById(R.id.tv_service);
	    holder.order_flag_id = (TextView) convertView
		    .findViewById(R.id.tv_status);
	    holder.qty_order = (TextView) convertView.findViewById(R.id.count);
	    holder.atm_fact = (TextView) convertView
		    .findViewById(R.id.tv_money);
	    holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
	    holder.button1 = (TextView) convertView.findViewById(R.id.bt1);
	    holder.button2 = (TextView) convertView.findViewById(R.id.bt2);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	AllOrder all = list.get(position);
	holder.order_from.setText(all.getUser_service_name());
	// The status label is looked up from the numeric flag id, not read from the order itself.
	holder.order_flag_id.setText(OrderUtils.orderName(all
		.getOrder_flag_id()));
	holder.qty_order.setText(all.getQty_order() + "公斤");
	// Shows getAtm_fact, the amount actually paid, where the DaiFu adapters show the payable
	// amount.
	holder.atm_fact.setText("实付款：¥" + all.getAtm_fact());
	holder.desc.setText("您配置的氮磷钾化肥比为:" + all.getN() + "-" + all.getP() + "-"
		+ all.getK());
	holder.button1.setTag(position);
	holder.button2.setTag(position);
	// Final so the listener captures this row's id; the listener is replaced on every bind, so a
	// recycled row withdraws its current order.
	final String order_head_id = all.getOrder_head_id();
	all.getOrder_flag_id();
	// INVISIBLE rather than GONE keeps button1's space, so button2 stays in place.
	holder.button1.setVisibility(View.INVISIBLE);
	holder.button2.setText("撤单");
	holder.button2.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		f.cheDan(order_head_id);
	    }
	});
	return convertView;
    }

    static class ViewHolder {
	TextView order_from;
	ImageView goods;
	TextView order_flag_id;
	TextView order_head_id;
	TextView qty_order;
	TextView atm_fact;
	TextView desc;
	TextView button1;
	TextView button2;
    }

}
