/*
 * Fills daifu_list_item rows with DaiFu entries for an EvaluatedActivity, showing the ratio text,
 * weight and payable amount. getView reuses recycled rows through a ViewHolder kept in the view's
 * tag. Each row's "退货" button calls evaluatedActivity.tuiHuo and its "去评价" button calls
 * evaluatedActivity.pingJia, both with that row's order_head_id.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.EvaluatedActivity;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;

import java.util.List;

public class DaiPing2Adapter extends BaseAdapter {

	EvaluatedActivity	evaluatedActivity;
	LayoutInflater inflater;
	List<DaiFu> list;
	/**
	 * Reassigned on every getView call, so it points at the holder of the row being bound.
	 */
	ViewHolder holder;

	public DaiPing2Adapter(EvaluatedActivity evaluatedActivity, List<DaiFu> list) {
		this.evaluatedActivity=evaluatedActivity;
		// The activity is the Context that the inflater is created from.
		inflater = LayoutInflater.from(evaluatedActivity);
		this.list=list;
	}

	@Override
	public int getCount() {

		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {

		// Valid only for 0 <= position < getCount(); list.get throws otherwise.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are looked up only when a row is first inflated; recycled rows take the cached
		// holder from their tag.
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
		// Weight gets a kilogram suffix, e.g. 50 gives "50公斤".
		holder.qty_order.setText(df.getQty_order() + "公斤");
		holder.atm_fact.setText("应付款："+"¥" + df.getAtm_payable());
		
		final String order_head_id = df.getOrder_head_id();
		
		// Only the pay button carries the position as a tag.
		holder.pay.setTag(position);
		
		// Both labels and both listeners are reset on every bind, so a recycled row never keeps
		// another order's handler.
		holder.cancle.setText("退货");
		
		holder.cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// order_head_id is captured when the row is bound.
				evaluatedActivity.tuiHuo(order_head_id);
			}
		});
		
		holder.pay.setText("去评价");
		
		holder.pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				evaluatedActivity.pingJia(order_head_id);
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
