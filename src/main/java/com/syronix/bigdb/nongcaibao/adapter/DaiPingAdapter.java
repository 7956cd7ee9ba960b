/*
 * Binds AllOrder entries into allorder_list_item rows for the DaiPingFragment passed in, showing
 * service name, status, weight, payable amount and ratio. Rows are reused through a ViewHolder
 * stored as the view's tag, and every bind rewrites texts, labels and listeners. The first button,
 * "退货", calls fragment.tuiHuo, and the second, "去评价", calls fragment.pingJia, each with that row's
 * order_head_id.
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
import com.syronix.bigdb.nongcaibao.fragment.DaiPingFragment;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;

import java.util.List;

public class DaiPingAdapter extends BaseAdapter {

	Context context;
	DaiPingFragment	fragment;
	LayoutInflater inflater;
	List<AllOrder> list;
	/**
	 * Holds the holder of the row being bound; every getView call reassigns it.
	 */
	ViewHolder holder;

	public DaiPingAdapter(Context context, DaiPingFragment fragment, List<AllOrder> list) {
		this.context=context;
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {

		// A null list is reported as zero rows, so getView and getItem are not called.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		// Expects a position below getCount(); list.get throws IndexOutOfBoundsException
		// otherwise.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list slots rather than orders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation and findViewById happen once per row; after that the holder comes back from
		// the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.allorder_list_item, null);
			holder = new ViewHolder();
			holder.order_from = (TextView) convertView.findViewById(R.id.tv_service);
			holder.order_flag_id = (TextView) convertView.findViewById(R.id.tv_status);
			holder.qty_order = (TextView) convertView.findViewById(R.id.count);
			holder.atm_fact = (TextView) convertView.findViewById(R.id.tv_money);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.button1 = (TextView) convertView.findViewById(R.id.bt1);
			holder.button2 = (TextView) convertView.findViewById(R.id.bt2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AllOrder all = list.get(position);
		
		holder.order_from.setText(all.getUser_service_name());
		// Status text comes from OrderUtils.orderName applied to the flag number.
		holder.order_flag_id.setText(OrderUtils.orderName(all.getOrder_flag_id()));
		holder.qty_order.setText(all.getQty_order() + "公斤");
		holder.atm_fact.setText("应付款："+"¥" + all.getAtm_payable());
		// Joins the three values with hyphens, e.g. 20, 10 and 10 give "...:20-10-10".
		holder.desc.setText("您配置的氮磷钾化肥比为:" + all.getN() + "-" + all.getP() + "-" + all.getK());
		holder.button1.setTag(position);
		holder.button2.setTag(position);
		
		final String order_head_id = all.getOrder_head_id();
		
		final int order_flag_id = all.getOrder_flag_id();
		
		// Labels are set on every bind so that recycled rows show the right text.
		holder.button1.setText("退货");
		
		holder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the id captured at bind time; rebinding replaces this listener, so a click
				// uses the order now shown.
				fragment.tuiHuo(order_head_id);
			}
		});
		
		holder.button2.setText("去评价");
		
		holder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Same captured id as the first button, sent to pingJia instead.
				fragment.pingJia(order_head_id);
			}
		});
		

		return convertView;
	}
	
	static class ViewHolder {

		ImageView goods;

		TextView order_from;
		TextView order_head_id;
		TextView qty_order;
		TextView atm_fact;
		TextView order_flag_id;
		TextView button1;
		TextView button2;
		TextView desc;

	}
}
