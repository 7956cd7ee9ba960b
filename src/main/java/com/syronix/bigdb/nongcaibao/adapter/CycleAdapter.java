/*
 * Lists MeasureCycleBean entries as numbered nodes joined by connector views, reusing rows through
 * CommonViewHolder. Each row shows the bean's text and its 1-based number. The colours of the left
 * and right connectors and the visibility of ll_right depend on whether the row is first, last,
 * both, or in between, so orange connectors appear only between neighbouring nodes. setSelectCount
 * marks one index whose number view is put in the selected state; the list must be refreshed for
 * this to show.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.MeasureCycleBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 节点列表
 */
public class CycleAdapter extends BaseAdapter {
	private List<MeasureCycleBean> cycleList;
	private Context mContext;

	public CycleAdapter(List<MeasureCycleBean> cycleList, Context mContext) {
		this.cycleList = cycleList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return cycleList.size();
	}

	@Override
	public Object getItem(int position) {
		return cycleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Defaults to 0, so the first node is selected until set; a value outside 0 to size-1 selects
	 * no node.
	 */
	private int selectCount = 0;
	
	public void setSelectCount(int selectCount) {
		this.selectCount = selectCount;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(
				convertView, mContext, R.layout.item_cycle);
		holder.getView(R.id.tv_name, TextView.class).setText(
				cycleList.get(position).getText());
		// Concatenating with "" passes a String; setText(int) would treat the number as a resource
		// id.
		holder.getView(R.id.tv_num, TextView.class).setText(""+(position+1));

		// With 3 items: position 0 gets white left and orange right, 1 gets orange on both sides,
		// and 2 gets orange left, white right and ll_right hidden. A single item gets white on
		// both sides and no ll_right.
		if (position == 0) {
			if (position == cycleList.size() - 1) {
				holder.getView(R.id.v_left, View.class).setBackgroundColor(
						mContext.getResources().getColor(R.color.color_white));
				holder.getView(R.id.v_right, View.class).setBackgroundColor(
						mContext.getResources().getColor(R.color.color_white));
				holder.getView(R.id.ll_right, LinearLayout.class)
						.setVisibility(View.GONE);
			} else {
				holder.getView(R.id.v_left, View.class).setBackgroundColor(
						mContext.getResources().getColor(R.color.color_white));
				holder.getView(R.id.v_right, View.class).setBackgroundColor(
						mContext.getResources().getColor(R.color.orange));
				holder.getView(R.id.ll_right, LinearLayout.class)
						.setVisibility(View.VISIBLE);
			}
		} else if (position == cycleList.size() - 1) {
			holder.getView(R.id.v_left, View.class).setBackgroundColor(
					mContext.getResources().getColor(R.color.orange));
			holder.getView(R.id.v_right, View.class).setBackgroundColor(
					mContext.getResources().getColor(R.color.color_white));
			holder.getView(R.id.ll_right, LinearLayout.class).setVisibility(
					View.GONE);
		} else {
			holder.getView(R.id.v_left, View.class).setBackgroundColor(
					mContext.getResources().getColor(R.color.orange));
			holder.getView(R.id.v_right, View.class).setBackgroundColor(
					mContext.getResources().getColor(R.color.orange));
			holder.getView(R.id.ll_right, LinearLayout.class).setVisibility(
					View.VISIBLE);
		}
		// Set in both branches because a recycled view keeps the selected state of the row it last
		// showed.
		if(position == selectCount){
			holder.getView(R.id.tv_num, TextView.class).setSelected(true);
		}else{
			holder.getView(R.id.tv_num, TextView.class).setSelected(false);
		}
		return holder.convertView;
	}

}
