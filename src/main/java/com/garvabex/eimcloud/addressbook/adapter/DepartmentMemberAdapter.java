/*
 * Shows one department level, where rows can be sub-departments or member users in a single mixed
 * list. getView checks each item's runtime type. Department rows get the department icon and a
 * submenu arrow. User rows show the name, post and avatar without the arrow. Items of any other
 * type only get the arrow hidden.
 */
package com.garvabex.eimcloud.addressbook.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.DepartmentUserVO;
import com.garvabex.eim.framework.db.model.DepartmentVO;
import com.garvabex.eim.framework.image.AvatarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <li>
 * 部门成员 <br>
 * </li>
 */
public class DepartmentMemberAdapter extends BaseAdapter {

	List<Object> items = new ArrayList<Object>();
	LayoutInflater inflater;

	public DepartmentMemberAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * The list becomes the adapter's data directly. It must not be null, because it is iterated
	 * first.
	 */
	public void setItems(List<Object> data) {
		for (Object obj : data) {
			if (obj instanceof DepartmentVO) {
			} else if (obj instanceof DepartmentUserVO) {
			}
		}

		this.items = data;
	}

	public void clear() {
		// Gives the adapter a new empty list rather than clearing the caller's list, which stays
		// intact.
		items = new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end instead of throwing. With 3 items, position 3 gives 2 >= 3,
		// which is false, so the result is null.
		return items.size() - 1 >= position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DepartmentMemberViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_departmentuser, null);
			holder = new DepartmentMemberViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.submenuView = (ImageView) convertView.findViewById(R.id.submenu);
			convertView.setTag(holder);
		} else {
			holder = (DepartmentMemberViewHolder) convertView.getTag();
		}
		Object obj = getItem(position);
		// The arrow is hidden up front, so any item that is neither type, including null, shows no
		// arrow on a recycled row.
		holder.submenuView.setVisibility(View.GONE);

		if (obj instanceof DepartmentVO) {
			holder.nameView.setText(((DepartmentVO) obj).getName());
			holder.detailView.setText("");
			holder.avatarView.setImageResource(R.drawable.dept_default);
			holder.submenuView.setVisibility(View.VISIBLE);
		} else if (obj instanceof DepartmentUserVO) {
			holder.nameView.setText(((DepartmentUserVO) obj).getName());
			holder.detailView.setText(((DepartmentUserVO) obj).getPost());
			// The default image is set before displayAvatar, so a recycled row does not start from
			// the previous member's picture.
			holder.avatarView.setImageResource(R.drawable.person_default);
			AvatarUtil.displayAvatar(0, ((DepartmentUserVO) obj).getUserId(), holder.avatarView);
			holder.submenuView.setVisibility(View.GONE);
		}
		return convertView;
	}

	class DepartmentMemberViewHolder {
		TextView nameView;
		TextView detailView;
		ImageView avatarView;
		ImageView submenuView;

	}

}
