/*
 * Shows discussion rooms found by a search, one row each, with the room name, a detail line and
 * the room icon and arrow. The items are held as Object, but getView casts each to RoomVO, so only
 * RoomVO entries may be set. The detail line is the room's search-result text cut at its last
 * comma.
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
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RoomSearchAdapter extends BaseAdapter {
	List<Object> items = new ArrayList<Object>();
	Context context;

	public RoomSearchAdapter(Context con) {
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
	 * Stores the caller's list by reference; the caller calls notifyDataSetChanged.
	 */
	public void setItems(List<Object> mList) {
		this.items = mList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RoomViewHolder holder = null;
		// Recycled views whose tag is not a RoomViewHolder are replaced, so only matching row
		// layouts are reused.
		if (convertView == null || !(convertView.getTag() instanceof RoomViewHolder)) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.listitem_roomsearch, null);
			holder = new RoomViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.detailView = (TextView) convertView.findViewById(R.id.detail);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
			holder.submenuView = (ImageView) convertView.findViewById(R.id.submenu);

			convertView.setTag(holder);
		} else {
			holder = (RoomViewHolder) convertView.getTag();
		}
		RoomVO obj = (RoomVO) getItem(position);

		holder.nameView.setText(obj.getRoomName());
		String searchResult = obj.getSearchResult();
		if (StringUtil.isNotEmpty(searchResult)) {
			// Everything from the last comma onward is removed; for example, "alice,bob," becomes
			// "alice,bob". A non-empty value needs at least one comma, because lastIndexOf returns
			// -1 when there is none.
			holder.detailView.setText(searchResult.substring(0, searchResult.lastIndexOf(",")));
		} else {
			// Reset for empty or null text, so a recycled row does not show the previous room's
			// detail.
			holder.detailView.setText("");
		}

		holder.avatarView.setImageResource(R.drawable.room_default);
		holder.submenuView.setVisibility(View.VISIBLE);
		return convertView;
	}

	public class RoomViewHolder {
		TextView nameView;
		TextView detailView;
		ImageView avatarView;
		ImageView submenuView;
	}

}
