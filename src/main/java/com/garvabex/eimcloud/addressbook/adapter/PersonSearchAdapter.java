/*
 * Binds address-book search results from a database cursor, one person per row with name, avatar
 * and, for most user types, a department line. The adapter owns its cursor: swapCursor and
 * closeCursor close the current one before it is replaced or dropped. getItem and getView both
 * move the same cursor to an absolute position, so the cursor getItem returns is valid only until
 * the next move.
 */
package com.garvabex.eimcloud.addressbook.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.dao.DepartmentDAO;
import com.garvabex.eim.framework.image.AvatarUtil;

public class PersonSearchAdapter extends BaseAdapter {

	private Cursor cursor;
	LayoutInflater inflater;
	String userType;

	public PersonSearchAdapter(Context con, Cursor cursor, String userType) {
		this.cursor = cursor;
		inflater = ((Activity) con).getLayoutInflater();
		this.userType = userType;
	}

	/**
	 * Closes the old cursor before taking the new one, so the caller must not keep using the old
	 * one.
	 */
	public void swapCursor(Cursor pcursor) {
		closeCursor();
		cursor = pcursor;
		return;
	}

	public void closeCursor() {
		// The reference is cleared only when the cursor was still open, and getCount then reports
		// 0.
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
			cursor = null;
		}
	}

	@Override
	public int getCount() {
		return cursor != null ? cursor.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// moveToPosition is absolute, the same as in getView.
		cursor.moveToPosition(position);
		return cursor;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_person_search, null);
			holder = new PersonViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.detailView = (TextView) convertView.findViewById(R.id.user_detail);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.departmentView = (TextView) convertView.findViewById(R.id.user_department);
			convertView.setTag(holder);
		} else {
			holder = (PersonViewHolder) convertView.getTag();
		}
		// Positions at or beyond the cursor's count leave the row as it was.
		if (null != cursor && position < cursor.getCount()) {
			try {
				cursor.moveToPosition(position);
				// The NAME and USERID columns are looked up by name on each row.
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String userId = cursor.getString(cursor.getColumnIndex("USERID"));
				
				// When userType is "2", the department lookup and its text are skipped.
				if(!"2".equals(userType)){
					String dept = DepartmentDAO.getUserDepartmentString(userId);
					holder.departmentView.setText(dept);
				}
				
				// The holder is the row's tag and userId is public, so the id can be read from a
				// row view.
				holder.userId = userId;
				holder.nameView.setText(name);

				holder.avatarView.setImageResource(R.drawable.person_default);
				AvatarUtil.displayAvatar(0, userId, holder.avatarView);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return convertView;
	}

	public class PersonViewHolder {
		TextView nameView;
		TextView detailView;
		ImageView avatarView;
		TextView departmentView;
		public String userId;
	}

}
