/*
 * Lists DaiFu orders for a ConfiguredActivity, reusing each inflated daifu_list_item through a
 * ViewHolder in the view's tag. Each row shows the quantity with a kilogram suffix, the payable
 * amount and the N-P-K ratio. The cancle view is hidden, and the pay view gets a fixed label and a
 * click listener that calls f.cheDan with the row's order_head_id.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.ConfiguredActivity;
import com.syronix.bigdb.nongcaibao.bean.DaiFu;

import java.util.List;

public class DaiChe2Adapter extends BaseAdapter {
    ConfiguredActivity f;
    List<DaiFu> list;
    LayoutInflater inflater;

    public DaiChe2Adapter(ConfiguredActivity f, List<DaiFu> list) {
	this.f = f;
	this.inflater = LayoutInflater.from(f);
	this.list = list;
    }

    @Override
    public int getCount() {
	// A null list gives zero rows, so getView is never called for it.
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
	    convertView = inflater.inflate(R.layout.daifu_list_item, null);
	    holder = new ViewHolder();
	    holder.creator_desc = (TextView) convertView
		    .findViewById(R.id.tv_desc);
	    holder.qty_order = (TextView) convertView.findViewById(R.id.count);
	    holder.atm_fact = (TextView) convertView
		    .findViewById(R.id.tv_money);
	    holder.cancle = (TextView) convertView.findViewById(R.id.cancle);
	    holder.pay = (TextView) convertView.findViewById(R.id.pay);
	    holder.order_flag_id = (TextView) convertView
		    .findViewById(R.id.status);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	DaiFu df = list.get(position);
	holder.creator_desc.setText(df.getCreator_desc());
	holder.qty_order.setText(df.getQty_order() + "公斤");
	holder.atm_fact.setText("应付款：¥" + df.getAtm_payable());
	holder.creator_desc.setText("您配置的氮磷钾化肥比为:" + df.getN() + "-"
		+ df.getP() + "-" + df.getK());
	// Final so the listener captures this row's id; the listener is replaced on each bind, so a
	// recycled row calls cheDan with its current order.
	final String order_head_id = df.getOrder_head_id();
	// INVISIBLE keeps the view's space in the layout, unlike GONE, so the pay view keeps its
	// position.
	holder.cancle.setVisibility(View.INVISIBLE);
	holder.pay.setText("撤单");
	holder.pay.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		f.cheDan(order_head_id);
	    }
	});
	return convertView;
    }

    static class ViewHolder {

	TextView creator_desc;
	TextView qty_order;
	TextView atm_fact;
	TextView pay;
	TextView cancle;
	TextView order_flag_id;

    }

}
