/*
 * Fills daifu_list_item rows with DaiFu entries for a ShouhuoActivity, showing the ratio text,
 * weight and payable amount. Rows are reused through a ViewHolder kept in the view's tag. Each row
 * hides its cancle button and wires its pay button, labelled "确认收货", to shouhuoActivity.shouHuo
 * with that row's order_head_id.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ShouhuoActivity;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;

import java.util.List;

public class DaiShou2Adapter extends BaseAdapter {

	ShouhuoActivity	shouhuoActivity;
	LayoutInflater inflater;
	List<DaiFu> list;
	/**
	 * Reassigned on each getView call to the holder of the row being bound.
	 */
	ViewHolder holder;

	public DaiShou2Adapter(ShouhuoActivity shouhuoActivity, List<DaiFu> list) {
		this.shouhuoActivity=shouhuoActivity;
		inflater = LayoutInflater.from(shouhuoActivity);
		this.list=list;
	}

	@Override
	public int getCount() {

		// A null list counts as empty.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		// Position must be below getCount(); list.get throws otherwise.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Child views are looked up only for a newly inflated row; recycled rows reuse the holder
		// in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.daifu_list_item, null);
			holder = new ViewHolder();
			holder.creator_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.qty_order = (TextView) convertView.findViewById(R.id.count);
			holder.atm_fact = (TextView) convertView.findViewById(R.id.tv_money);
			holder.cancle = (TextView) convertView.findViewById(R.id.cancle);
			holder.pay = (TextView) convertView.findViewById(R.id.pay);
			holder.order_flag_id = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DaiFu df = list.get(position);
		
		holder.creator_desc.setText("您配置的氮磷钾化肥比为:" + df.getN() + "-" + df.getP() + "-" + df.getK());
		holder.qty_order.setText(df.getQty_order() + "公斤");
		// The amount is appended as is, e.g. 88 gives "应付款：¥88".
		holder.atm_fact.setText("应付款："+"¥" + df.getAtm_payable());
		
		final String order_head_id = df.getOrder_head_id();
		
		// Hidden on every bind, so recycled rows stay consistent.
		holder.cancle.setVisibility(View.INVISIBLE);
		
		holder.pay.setText("确认收货");
		
		holder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the order_head_id captured when this row was bound; rebinding replaces the
				// listener.
				shouhuoActivity.shouHuo(order_head_id);
			}
		});
		

		return convertView;
	}
	
	static class ViewHolder {

		TextView order_flag_id;
		TextView creator_desc;
		TextView qty_order;
		TextView atm_fact;
		TextView cancle;
		TextView pay;

	}
}
