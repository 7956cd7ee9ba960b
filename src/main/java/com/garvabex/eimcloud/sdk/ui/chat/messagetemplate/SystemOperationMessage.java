/*
 * Shows a system notice as a single left-side row, with its text size taken from FontSizeUtil, its
 * time set, and the message body as content; clicks and long presses do nothing.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.util.TypedValue;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FontSizeUtil;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.SystemOperationViewHolder;

public class SystemOperationMessage extends BaseMessage {

	/**
	 * Returns 0 in place of a layout id, since system notices only use the left layout.
	 */
	@Override
	protected int getRightTypeLayout() {
		return 0;
	}

	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_msg_sys;
	}

	@Override
	protected void setValueToView(BaseViewHolder vHolder) {

		SystemOperationViewHolder viewHolder = ((SystemOperationViewHolder) vHolder);
		viewHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));// 设置消息文字大小
		
		// 设置时间
		setTime(viewHolder);

		// 内容展示
		String contString = msg.getMsgContent();
		// A null body leaves the content view's current text unchanged.
		if (contString != null)
			viewHolder.tvContent.setText(contString);
		
	}

	public void saveSysMessageToDB() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getMsgViewType() {
		return 0;
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new SystemOperationViewHolder();
	}

	/**
	 * The item view type is the message view type, 0.
	 */
	@Override
	public int getItemViewType() {
		return getMsgViewType();
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
