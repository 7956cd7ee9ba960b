/*
 * Binds AllOrder rows to allorder_list_item and chooses the two action buttons from the order's
 * status code, sending taps to the owning AllOrderFragment with the order's head id. Each bind
 * first resets both buttons to visible with the kuang background; the status switch then hides
 * button1, sets labels and replaces listeners, and statuses that are only labels get a transparent
 * background. A ViewHolder cached in each row's tag spares repeated view lookups on recycled rows.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.AllOrder;
import com.syronix.bigdb.nongcaibao.fragment.AllOrderFragment;
import com.syronix.bigdb.nongcaibao.utils.OrderUtils;

import java.util.List;

public class AllOrderAdapter extends BaseAdapter{
	Context context;
	AllOrderFragment fragment;
	List<AllOrder> list;
	LayoutInflater inflater;
	/**
	 * Holder for the row being bound; reassigned on every getView call.
	 */
	ViewHolder holder;

	public AllOrderAdapter(Context context,AllOrderFragment fragment,List<AllOrder> list) {
		this.context = context;
		this.fragment = fragment;
		inflater = LayoutInflater.from(context);
		this.list = list;
	}
	
	
	@Override
	public int getCount() {
		return list == null ? 0:list.size();
		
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = inflater.inflate(R.layout.allorder_list_item,null);
			holder = new ViewHolder();
			holder.order_from = (TextView) convertView.findViewById(R.id.tv_service);
			holder.order_flag_id = (TextView) convertView.findViewById(R.id.tv_status);
			holder.qty_order = (TextView) convertView.findViewById(R.id.count);
			holder.atm_fact = (TextView) convertView.findViewById(R.id.tv_money);
			holder.button1 = (TextView) convertView.findViewById(R.id.bt1);
			holder.button2 = (TextView) convertView.findViewById(R.id.bt2);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final AllOrder all = list.get(position);
		
		holder.order_from.setText(all.getUser_service_name());
		holder.order_flag_id.setText(OrderUtils.orderName(all.getOrder_flag_id()));
		// Quantity gets a 公斤 suffix, e.g. 500 shows as 500公斤; the payable amount is prefixed with
		// ¥.
		holder.qty_order.setText(all.getQty_order()+"公斤");
		holder.atm_fact.setText("应付款：¥"+all.getAtm_payable());
		// N, P and K are joined by dashes, e.g. 15, 15 and 15 give a ratio shown as 15-15-15.
		holder.desc.setText("您配置的氮磷钾化肥比为:"+all.getN()+"-"+all.getP()+"-"+all.getK());
		holder.button1.setTag(Integer.valueOf(position));
		holder.button2.setTag(Integer.valueOf(position));
		// These resets undo what another status left on a recycled row, such as a hidden button1
		// or a transparent background.
		holder.button1.setBackground(context.getResources().getDrawable(R.drawable.kuang));
		holder.button2.setBackground(context.getResources().getDrawable(R.drawable.kuang));
		holder.button1.setVisibility(View.VISIBLE);
		holder.button2.setVisibility(View.VISIBLE);
		final String order_head_id = all.getOrder_head_id();
		all.getReserve1();
		// Held as finals so the click listeners below can read them.
		final int order_flag_id = all.getOrder_flag_id();
		switch (all.getOrder_flag_id()) {
		// Status 1 keeps both buttons: 撤单 calls cheDan with id and status, 立即付款 calls toPay with
		// the whole order.
		case 1://待付款
			//撤单+立即付款
			holder.button1.setText("撤单");
			holder.button2.setText("立即付款");
			holder.button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.cheDan(order_head_id,order_flag_id);		
				}
			});
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.toPay(order_head_id,all);				
				}
			});
			
			break;
		case 2:
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("交易结束");
			// Clearing the listener keeps a recycled row from firing an action bound for another
			// status.
			holder.button2.setOnClickListener(null);
			holder.button2.setBackgroundColor(Color.TRANSPARENT);
			break;
		// Statuses 3 and 12 show only 撤单 on button2 and pass the status along to cheDan.
		case 3:
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("撤单");
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.cheDan(order_head_id,order_flag_id);
				}
			});
			break;
		// Status 4 keeps both buttons: 退货 calls tuiHuo and 去评价 calls pingJia.
		case 4:
			holder.button1.setText("退货");
			holder.button1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.tuiHuo(order_head_id);				
				}
			});
			holder.button2.setText("去评价");
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.pingJia(order_head_id);
					
				}
			});
			

			break;
		case 5://已完成
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("交易成功");
			holder.button2.setBackgroundColor(Color.TRANSPARENT);
			// The empty listeners in statuses 5, 7, 8 and 9 make these label-only buttons ignore
			// taps while replacing any listener a recycled row carried.
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
				}
			});
			break;
		case 7://退货中
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("退货中");
			holder.button2.setBackgroundColor(Color.TRANSPARENT);
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
				}
			});
	
			break;
		case 8://撤单中
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("撤单中");
			holder.button2.setBackgroundColor(Color.TRANSPARENT);
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
				}
			});
			break;
		case 9:
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("交易结束");
			holder.button2.setBackgroundColor(Color.TRANSPARENT);
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					
				}
			});
		
			break;
		// Status 10 sends 提醒发货 taps to cuiDan; status 11 sends 确认收货 taps to shouHuo.
		case 10://提醒发货
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("提醒发货");
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.cuiDan(order_head_id);
				}
			});	
			break;
		case 11://待收货
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("确认收货");
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.shouHuo(order_head_id);
					
				}
			});
			break;
		case 12:
			holder.button1.setVisibility(View.INVISIBLE);
			holder.button2.setText("撤单");
			holder.button2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.cheDan(order_head_id,order_flag_id);
				}
			});	
			break;
		// For any other status code neither button's text nor listener is changed here.
		default:
			break;
		}
		
		return convertView;
	}
	static class ViewHolder{
		TextView order_head_id;
		TextView desc;
		TextView order_from;
		TextView order_flag_id;
		TextView receipt_user_name;
		TextView receipt_tel;
		TextView receipt_addr;
		TextView qty_order;
		TextView atm_fact;
		TextView button1,button2;
		ImageView goods;
	}
}
