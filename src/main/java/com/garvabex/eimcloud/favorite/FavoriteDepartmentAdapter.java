/*
 * Binds favorite departments to list rows, reusing the contact row layout but filling only the
 * name and a fixed department icon. The constructor and updateItems copy the given list into the
 * adapter's own list. getView recycles rows through a ViewHolder kept in the view tag.
 */
package com.garvabex.eimcloud.favorite;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.FavoriteDepartmentVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：常用部门Adapter
 */
public class FavoriteDepartmentAdapter extends BaseAdapter {
	
	/**
	 * Never reassigned, so it stays non-null; its contents change only through the constructor and
	 * updateItems.
	 */
	private List<FavoriteDepartmentVO> items = new ArrayList<FavoriteDepartmentVO>();
	private LayoutInflater inflater;

	public FavoriteDepartmentAdapter(Context context, List<FavoriteDepartmentVO> list) {
		inflater = LayoutInflater.from(context);
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
	}
	
	/**
	 * A null list leaves the rows as they are, while an empty list clears them.
	 */
	public void updateItems(List<FavoriteDepartmentVO> list) {
		if(items != null && list != null) {
			items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return items == null ? null : items.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The row position is used as the id.
		return arg0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.listitem_favorite_layout, null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView)convertView.findViewById(R.id.user_avatar);
			holder.nameView = (TextView)convertView.findViewById(R.id.user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}		
		FavoriteDepartmentVO vo = (FavoriteDepartmentVO)getItem(arg0);
		// 设置部门信息
		if(vo != null) {
			if (vo.getName() != null) {
				holder.nameView.setText(vo.getName());			
			}
			else {
				holder.nameView.setText(EimCloud.getContext().getString(R.string.unknown));
			}
		}
		// Every row gets the same department picture; no image is loaded per department.
		holder.avatarView.setImageResource(R.drawable.dept_default);
		return convertView;
	}
	
	/**
	 * Holds only the two views this adapter fills.
	 */
	private class ViewHolder{		
		private ImageView avatarView;
		private TextView nameView;
	}

}
