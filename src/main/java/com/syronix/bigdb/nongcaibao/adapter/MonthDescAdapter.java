/*
 * Lists days, each row showing the day and a vertical stack of name and value entries. The
 * constructor sorts the given list with DaySort. getView fills the month_desc row and rebuilds its
 * content block from the bean's result entries, with one day_desc view per entry.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.DayAccountBean;
import com.syronix.bigdb.nongcaibao.dao.DaySort;

import java.util.Collections;
import java.util.List;

public class MonthDescAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;   //layout展开器
	private List<? extends DayAccountBean> list;
	private DaySort sort = new DaySort();
	/**
	 * Holder of the row most recently bound; getView reassigns it on every call.
	 */
	ViewHolder holder;

	public MonthDescAdapter(Context context, List<? extends DayAccountBean> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.list = list;
		// Sorting happens once and in place, so the caller's list is reordered too, and items
		// added later are not re-sorted.
		Collections.sort(list, sort);
	}

	@Override
	public int getCount() {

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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) 
		{
			convertView = inflater.inflate(R.layout.month_desc, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.month);
			holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		DayAccountBean bean=list.get(position);
		holder.date.setText(bean.getDay());
		// a recycled row still holds the previous item's entries
		holder.ll_content.removeAllViews();
		// With null results the day is shown with an empty content block.
		List<DayAccountBean.ResultBean> resultBeans=bean.getResultBeans();
		if(resultBeans!=null){
			for (int i = 0; i < resultBeans.size(); i++) {
				String name=resultBeans.get(i).getName();
				String value=resultBeans.get(i).getValue();
				System.out.println("第"+i+"个="+name+"........"+value);
				// Entry views are inflated fresh on every bind; only the outer row is recycled.
				View view=inflater.inflate(R.layout.day_desc, null);
				TextView shouzhi=(TextView) view.findViewById(R.id.shouzhi);
				TextView money=(TextView) view.findViewById(R.id.money);
				shouzhi.setText(name);
				money.setText(""+value);
				holder.ll_content.addView(view);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView date;
		LinearLayout ll_content;
	}


}
