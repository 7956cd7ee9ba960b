/*
 * Adapter for the chat screen's extra-actions panel. It shows each ChatActivity.ChatMoreItem with
 * its icon and label, reusing rows through a view holder kept in the tag.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.sdk.ui.chat.ChatActivity;

import java.util.List;

/**
 * 聊天更多功能选项适配器.
 *
 */
public class ChatMoreAdapter extends BaseAdapter {
	private Context context;

	private List<ChatActivity.ChatMoreItem> items;

	/**
	 * Keeps the caller's list, not a copy; its size and contents are read again on every call.
	 */
	public ChatMoreAdapter(Context context, List<ChatActivity.ChatMoreItem> bgRes) {
		this.context = context;
		this.items = bgRes;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatActivity.ChatMoreItem item = (ChatActivity.ChatMoreItem) getItem(position);
		MoreItemViewHolder viewHolder;
		if (convertView == null) {

			viewHolder = new MoreItemViewHolder();
			// Inflated only when no row is recycled; recycled rows reuse the holder stored in
			// their tag.
			convertView = View.inflate(context, R.layout.chat_more_img_item, null);

			viewHolder.icon = (ImageView) convertView.findViewById(R.id.img_item);
			viewHolder.label = (TextView) convertView.findViewById(R.id.tv_item);

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (MoreItemViewHolder) convertView.getTag();
		}

		// Icon and label are set on every bind, so a recycled row shows the item at its new
		// position.
		viewHolder.icon.setImageResource(item.getIconRes());

		viewHolder.label.setText(item.getNameRes());

		return convertView;
	}

	public class MoreItemViewHolder {
		public ImageView icon;
		public TextView label;
	}

}
