/*
 * Shows person search results from a database Cursor as list rows. Each row reads the NAME and
 * USERID columns, looks up the user's department text through DepartmentDAO and loads the avatar
 * through AvatarUtil. The adapter holds the cursor and closes it when it is replaced or when
 * closeCursor is called.
 */
package com.garvabex.eimcloud.sdk.ui.personselect.adapter;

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

/**
 * 人员搜索adapter
 */
public class PersonSelectSearchAdapter extends BaseAdapter {
	/**
	 * 游标
	 */
	private Cursor cur;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 * @param c 游标
	 */
	public PersonSelectSearchAdapter(Context context, Cursor c) {
		cur = c;
		// The Context is cast to Activity to get its inflater, so any other kind of Context throws
		// ClassCastException here.
		inflater = ((Activity) context).getLayoutInflater();
	}

	/**
	 * 改变游标,旧游标会被关闭
	 * 
	 * @param cursor 新的游标
	 */
	public void changeCursor(Cursor cursor) {
		// The old cursor is closed before the swap, so callers must not keep using it afterwards.
		closeCursor();
		cur = cursor;
	}

	/**
	 * 关闭游标
	 */
	public void closeCursor() {
		// The reference is dropped only when the cursor was still open; a cursor that is already
		// closed stays assigned.
		if (cur != null && !cur.isClosed()) {
			cur.close();
			cur = null;
		}
	}

	@Override
	public int getCount() {
		// A null cursor counts as zero rows, so the list shows empty.
		return cur != null ? cur.getCount() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the shared cursor moved to this row, so callers must read its columns before
		// anything else moves it.
		cur.moveToPosition(position);
		return cur;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the cursor changes.
		return position;
	}

	/**
	 * Inflater
	 */
	LayoutInflater inflater;

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_person_search, null);
			holder = new PersonSelectSearchAdapter.Holder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.detail = (TextView) convertView.findViewById(R.id.user_detail);
			holder.name = (TextView) convertView.findViewById(R.id.user_name);
			holder.department = (TextView) convertView.findViewById(R.id.user_department);
			convertView.setTag(holder);
		} else {
			holder = (PersonSelectSearchAdapter.Holder) convertView.getTag();
		}

		// For a position past the cursor's rows, a recycled view keeps the previous row's text and
		// image.
		if (cur != null && position < cur.getCount()) {
			try {
				cur.moveToPosition(position);

				// getColumnIndex gives -1 for a missing column, which makes getString throw; the
				// catch below absorbs that.
				String name = cur.getString(cur.getColumnIndex("NAME"));
				String userId = cur.getString(cur.getColumnIndex("USERID"));
				String dept = DepartmentDAO.getUserDepartmentString(userId);

				holder.userId = userId;
				holder.name.setText(name);
				holder.department.setText(dept);
				// Resetting to the default image first stops a recycled row from starting with the
				// previous user's avatar.
				holder.avatar.setImageResource(R.drawable.person_default);
				// 加载头像
				AvatarUtil.displayAvatar(0, userId, holder.avatar);
			} catch (Exception ex) {
				// On failure the row keeps whatever was already bound to it.
				ex.printStackTrace();
			}
		}
		return convertView;
	}

	/**
	 * ViewHolder
	 */
	public class Holder {
		ImageView avatar;
		TextView name;
		TextView detail;
		TextView department;

		public String userId;
	}
}
