/*
 * Lists ShopBean entries in item_check_goods rows, showing quantity in kilograms, total price,
 * order head id and the N-P-K ratio.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.ShopBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

public class CheckGoodsAdapter extends BaseAdapter{

	private Context mContext;
	private List<ShopBean> mDatas;

	public CheckGoodsAdapter(Context context,List<ShopBean> datas){
		this.mContext = context;
		this.mDatas = datas;
	}
	@Override
	public int getCount() {
		return mDatas==null?0:mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopBean bean = mDatas.get(position);
		CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView,mContext,R.layout.item_check_goods);
		// Quantity 200 shows as 200公斤, and N, P, K of 15, 10, 5 show as 15-10-5.
		holder.getView(R.id.tv_single_good_no,TextView.class).setText(bean.getQty_order()+"公斤");
		holder.getView(R.id.tv_single_good_price,TextView.class).setText("¥"+bean.getTotalPri());
		holder.getView(R.id.tv_orderId,TextView.class).setText(bean.getOrder_head_id());
		holder.getView(R.id.tv_npk,TextView.class).setText(bean.getN()+"-"+bean.getP()+"-"+bean.getK());
		// Returns the row view held by the holder obtained above.
		return holder.convertView;
	}
}
