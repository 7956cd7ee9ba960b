/*
 * Renders a list of MyQuestion records as rows of myquestion_list_item, one row per list element.
 * getView reuses recycled rows through a ViewHolder kept as the row's tag, fills three text fields
 * with labelled bean values, and picks an icon from the feature description.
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
import com.syronix.bigdb.nongcaibao.bean.MyQuestion;

import java.util.List;

public class MyQuestionAdapter extends BaseAdapter {

	List<MyQuestion>list;
	LayoutInflater inflater;
	Context context;
	/**
	 * Shared across calls; it only ever holds the holder of the row being bound at that moment.
	 */
	ViewHolder holder;
	public  MyQuestionAdapter(Context context,List<MyQuestion>list){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.list=list;
	}
	@Override
	public int getCount() {
		// A null list reports zero rows, so nothing is bound.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// With a null parent the root's layout parameters from the XML are not applied.
			convertView=inflater.inflate(R.layout.myquestion_list_item, null);
			holder=new ViewHolder();
			holder.type=(TextView) convertView.findViewById(R.id.tv_type);
			holder.desc=(TextView) convertView.findViewById(R.id.tv_desc);
			holder.date=(TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_icon=(ImageView)convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder) convertView.getTag();
		}
		MyQuestion bean=list.get(position);
		holder.type.setText("定制类型:" + bean.getFeatureDesc());
		holder.desc.setText("作物:"+bean.getPlantDesc());
		// Keeps the first 16 characters of the creation date; the string must be at least that
		// long or subSequence throws.
		holder.date.setText("提问时间:"+ bean.getCreateDate().subSequence(0,16));

		// Each of the five listed feature descriptions has its own drawable, and any other value
		// falls back to dcb. getFeatureDesc must not return null here.
		String type=bean.getFeatureDesc();
		if(type.equals("怎么种")){
			holder.iv_icon.setBackgroundResource(R.drawable.zmz);
		}else if(type.equals("好品质")){
			holder.iv_icon.setBackgroundResource(R.drawable.hpz);
		}else if(type.equals("高产量")){
			holder.iv_icon.setBackgroundResource(R.drawable.gcl);
		}else if(type.equals("抗冻害")){
			holder.iv_icon.setBackgroundResource(R.drawable.kdh);
		}else if(type.equals("抗病虫")){
			holder.iv_icon.setBackgroundResource(R.drawable.kbc);
		}else {
			holder.iv_icon.setBackgroundResource(R.drawable.dcb);
		}
		return convertView;
	}
	class ViewHolder{
		TextView type;
		TextView desc;
		TextView date;
		ImageView iv_icon;
	}

}
