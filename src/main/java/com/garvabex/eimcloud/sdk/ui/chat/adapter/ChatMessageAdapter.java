/*
 * Adapter that hands row building and view typing to each ChatMessageItem in the list given to it.
 * It owns one daemon Timer, which getView passes to the item so it can schedule a send timeout.
 * purgeTimer removes cancelled tasks from that timer, and refreshAll calls release on every item.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;

import java.util.List;
import java.util.Timer;

public class ChatMessageAdapter extends BaseAdapter {

	private static final String TAG = "ChatMessageViewAdapter";

	private List<ChatMessageItem> messages = null;

	private LayoutInflater inflater;

	private Timer timer;

	private Context context;

	public ChatMessageAdapter(List<ChatMessageItem> coll, Context context) {
		this.messages = coll;
		this.inflater = LayoutInflater.from(context);
		// A daemon timer, so its thread does not keep the process alive.
		this.timer = new Timer(true);	// 初始化定时任务
		this.context = context;
	}

	public void refreshAll() {
		if (messages != null) {
			for (ChatMessageItem msg : messages) {
				msg.release();
			}
		}
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		if (position < 0 || position >= messages.size()) {
			Log.e(TAG, "getItem out of bounds");
			return messages.get(position);
		}
		return messages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 查找指定ID的消息
	 */
	public ChatMessageItem findMessageById(String msgId) {
		if (msgId != null) {
			for (ChatMessageItem m : this.messages) {
				if (m.getMessage().getMsgID() == null) {
					continue;
				}
				// Matching ignores case and surrounding whitespace; items with no message id are
				// skipped, and a null msgId returns null.
				if (m.getMessage().getMsgID().toLowerCase().trim().equals(msgId.toLowerCase().trim()))
					return m;
			}
		}
		return null;
	}

	public int getItemViewType(int position) {
		if (messages.size() > position) {
			ChatMessageItem entity = messages.get(position);
			// Each item reports its own view type through getCount; positions past the end get
			// type 1.
			return entity.getCount();
		} else {
			return 1;
		}
	}

	public int getViewTypeCount() {
		return ChatMessageItem.getViewTypeCount();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if (position < messages.size()) {
			ChatMessageItem entity = messages.get(position);
			// On every bind, the shared timer is handed to the item before its view is built.
			entity.scheduleSendTimeout(timer);
			v = entity.getView(position, convertView, inflater);
		} else {
			// Positions past the end get an empty placeholder view.
			v = new View(this.context);
		}
		return v;
	}

	public void purgeTimer() {
		if (timer != null) {
			timer.purge();
		}
	}

}
