/*
 * Binds AllOrder entries into allorder_list_item rows for the DaiShouFragment passed in, showing
 * service name, status, weight, payable amount and ratio. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag and rewrites their content on every call. Each row hides its
 * first button and wires its second, labelled "确认收货", to fragment.toPay with that row's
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
import com.syronix.bigdb.nongcaibao.fragment.DaiShouFragment;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;

import java.util.List;

public class DaiShouAdapter extends BaseAdapter {

	Context context;
	DaiShouFragment	fragment;
	LayoutInflater inflater;
	List<AllOrder> list;
	/**
	 * Points at the holder of the row being bound; every getView call reassigns it.
	 */
	ViewHolder holder;

	public DaiShouAdapter(Context context, DaiShouFragment fragment, List<AllOrder> list) {
		this.context=context;
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {

		// Zero rows for a null list, so the list view requests nothing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		// Expects 0 <= position < getCount(); list.get throws IndexOutOfBoundsException outside
		// that range.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it names a slot rather than an order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its views are found once; later binds read the holder back
		// from the tag.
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
		// OrderUtils.orderName turns the numeric flag into the status text.
		holder.order_flag_id.setText(OrderUtils.orderName(all.getOrder_flag_id()));
		// Quantity is shown with a kilogram suffix, e.g. 25 gives "25公斤".
		holder.qty_order.setText(all.getQty_order() + "公斤");
		holder.atm_fact.setText("应付款："+"¥" + all.getAtm_payable());
		holder.desc.setText("您配置的氮磷钾化肥比为:" + all.getN() + "-" + all.getP() + "-" + all.getK());
		holder.button1.setTag(position);
		holder.button2.setTag(position);
		
		final String order_head_id = all.getOrder_head_id();
		
		final int order_flag_id = all.getOrder_flag_id();
		
			// Set on every bind, so a recycled row also hides the first button.
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("确认收货");
			holder.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the id captured at bind time; the listener is replaced whenever the row
					// is rebound.
					fragment.toPay(order_head_id);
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
