/*
 * Binds AllOrder entries into allorder_list_item rows and routes each row's two buttons to the
 * DaiFuFragment passed in. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag, then rewrites every text, both button labels and both listeners, so nothing from a row's
 * previous order survives. The first button, "撤单", calls fragment.cheDan with the order head id
 * and the numeric flag; the second, "立即付款", calls fragment.toPay with the id and the AllOrder
 * itself.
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
import com.syronix.bigdb.nongcaibao.fragment.DaiFuFragment;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;

import java.util.List;

public class DaiFu2Adapter extends BaseAdapter {

	Context context;
	DaiFuFragment	fragment;
	LayoutInflater inflater;
	List<AllOrder> list;
	/**
	 * Reassigned on each getView call; it describes only the row currently being bound.
	 */
	ViewHolder holder;

	public DaiFu2Adapter(Context context, DaiFuFragment fragment, List<AllOrder> list) {
		this.context=context;
		this.fragment=fragment;
		inflater = LayoutInflater.from(context);
		this.list=list;
	}

	@Override
	public int getCount() {

		// Returning 0 for a null list keeps the list view from calling getView or getItem.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so after the list changes the same id can name a different
		// order.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means no row is available for reuse, so a new row is inflated and its
		// views are looked up once.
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
		holder.order_flag_id.setText(OrderUtils.orderName(all.getOrder_flag_id()));
		holder.qty_order.setText(all.getQty_order() + "公斤");
		// Concatenation prints the payable value as is, e.g. 120.5 becomes "应付款：¥120.5".
		holder.atm_fact.setText("应付款："+"¥" + all.getAtm_payable());
		holder.desc.setText("您配置的氮磷钾化肥比为:" + all.getN() + "-" + all.getP() + "-" + all.getK());
		// Each button carries its row position as a tag, so code holding only the button can find
		// the row.
		holder.button1.setTag(position);
		holder.button2.setTag(position);
		
		// Both labels are set on every bind, so recycled rows always show these texts.
		holder.button1.setText("撤单");
		holder.button2.setText("立即付款");
		
		final String order_head_id = all.getOrder_head_id();
		
		final int order_flag_id = all.getOrder_flag_id();
		
		holder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both arguments are the values captured when this row was bound, not read again
				// at click time.
				fragment.cheDan(order_head_id,order_flag_id);
			}
		});
		
		holder.button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the whole AllOrder as well as its id; it was declared final so the
				// anonymous listener can capture it.
				fragment.toPay(order_head_id,all);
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
