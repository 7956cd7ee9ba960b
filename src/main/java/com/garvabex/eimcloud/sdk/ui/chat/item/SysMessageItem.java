/*
 * Shows a system notice: the message content in the user's font size plus its time, with no click
 * or long-press handling.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.util.TypedValue;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FontSizeUtil;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.TextViewHolder;

public class SysMessageItem extends ChatMessageItem {

	@Override
	public int getCount() {
		return getDataCount();
	}
	
	@Override
	protected int getLeftLayout() {
		return R.layout.chatting_item_msg_sys;
	}

    @Override
    public int getDataCount() {
        return 0;
    }

    @Override
	protected int getRightLayout() {
		return 0;
	}

	@Override
	protected ChatBaseViewHolder createViewHolder() {
		return new TextViewHolder();
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returns false, so long presses are not consumed.
	 */
	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	protected void bindViewHolder(ChatBaseViewHolder vHolder) {
		TextViewHolder viewHolder = (TextViewHolder)vHolder;
		viewHolder.contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));
		updateTimeView(viewHolder);
		// Null content leaves the view's current text as it is.
		String contString = message.getMsgContent();
		if (contString != null)
			viewHolder.contentText.setText(contString);
	}

	/**
	 * A no-op for this item.
	 */
	public void countLayouts() {
	}

}
