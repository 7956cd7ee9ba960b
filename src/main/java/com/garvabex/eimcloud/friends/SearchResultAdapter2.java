/*
 * Lists person search results straight from a database Cursor, showing each row's NAME and DNAME
 * columns and loading the avatar for its USERID. The adapter owns the cursor: swapCursor and
 * closeCursor close it, and getCount treats a null cursor as empty.
 */
package com.garvabex.eimcloud.friends;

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
import com.garvabex.eim.framework.image.AvatarUtil;

public class SearchResultAdapter2 extends BaseAdapter {

	private Cursor cursor;
	LayoutInflater inflater;

	public SearchResultAdapter2(Context context, Cursor cursor) {
		this.cursor = cursor;
		// The context must be an Activity; any other Context throws ClassCastException here.
		inflater = ((Activity) context).getLayoutInflater();
	}

	/**
	 * Closes the old cursor before taking the new one but does not call notifyDataSetChanged, so
	 * the list redraws only once that is called.
	 */
	public void swapCursor(Cursor newSession) {
		closeCursor();
		this.cursor = newSession;
	}

	public void closeCursor() {
		// The field is nulled only when this call closes the cursor; one that was already closed
		// stays referenced.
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
		// Returns the shared cursor moved to the position, not a copy of the row, so any later
		// move changes what the caller reads.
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
		SearchViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_person_search, null);
			holder = new SearchViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.user_avatar);
			holder.detailView = (TextView) convertView.findViewById(R.id.user_detail);
			holder.nameView = (TextView) convertView.findViewById(R.id.user_name);
			holder.departmentView = (TextView) convertView.findViewById(R.id.user_department);
			convertView.setTag(holder);
		} else {
			holder = (SearchViewHolder) convertView.getTag();
		}
		// A missing column gives index -1, getString then fails, the stack trace is printed and
		// the row keeps the texts of the item it last showed.
		if (cursor != null && position < cursor.getCount()) {
			try {
				cursor.moveToPosition(position);

				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String userId = cursor.getString(cursor.getColumnIndex("USERID"));
				String dept = cursor.getString(cursor.getColumnIndex("DNAME"));

				holder.userId = userId;

				holder.nameView.setText(name);
				holder.departmentView.setText(dept);

				holder.avatarView.setImageResource(R.drawable.person_default);
				AvatarUtil.displayAvatar(0, userId, holder.avatarView);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return convertView;
	}

	public class SearchViewHolder {
		ImageView avatarView;
		TextView nameView;
		TextView departmentView;
		TextView detailView;
		public String userId;
	}
}
