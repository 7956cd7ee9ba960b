/*
 * Shows a list of departments, one row each, with the department name, an empty detail line, the
 * department icon and a visible submenu arrow. The items are held as Object, but getView casts
 * each one to DepartmentVO, so the list may contain only DepartmentVO entries. getItemId returns 0
 * for every row.
 */
package com.garvabex.eimcloud.addressbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.DepartmentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <li>团队Adapter<br>
 */ 
public class DepartmentAdapter extends BaseAdapter {
	List<Object> items = new ArrayList<Object>();
	Context context;
	public DepartmentAdapter(Context con){
		context = con;
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Replaces the data with the caller's list, uncopied; the caller triggers the redraw.
	 */
	public void setItems(List<Object> mList){
		this.items = mList;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentViewHolder holder = null;
		// A new row is inflated when the recycled view is missing or its tag is not a
		// DepartmentViewHolder, so a view from another row layout is never cast to the wrong
		// holder.
		if(convertView == null || !(convertView.getTag() instanceof DepartmentViewHolder)){
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listitem_departmentuser, null);
			holder = new DepartmentViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			holder.avatarView =  (ImageView) convertView.findViewById(R.id.avatar);
			holder.submenuView = (ImageView) convertView.findViewById(R.id.submenu);
			convertView.setTag(holder);
		}else{
			holder = (DepartmentViewHolder)convertView.getTag();
		}
		Object obj = getItem(position);
		
			// Every field is set on each call, so a recycled row keeps nothing from the department
			// it showed before.
			holder.nameView.setText(((DepartmentVO)obj).getName());
			holder.detailView.setText("");
			holder.avatarView.setImageResource(R.drawable.dept_default);
			holder.submenuView.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	public class DepartmentViewHolder {
		TextView nameView;
		TextView detailView;
		ImageView avatarView;
		ImageView submenuView;
	}

}
