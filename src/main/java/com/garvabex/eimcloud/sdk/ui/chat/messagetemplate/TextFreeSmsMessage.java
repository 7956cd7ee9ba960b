/*
 * Renders a free-SMS text message in the same bubbles and holder class as TextEmotionMessage, but
 * shows the body as plain text with no link or emotion parsing. Every receipt and delivery marker
 * is hidden and only the free-SMS marker is shown. Long presses on the text and clicks on the read
 * marker go to the base class handlers.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.util.TypedValue;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FontSizeUtil;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.TextEmotionViewHolder;

public class TextFreeSmsMessage extends BaseMessage {

	@Override
	protected int getRightTypeLayout() {
		return R.layout.chatting_item_msg_text_right;
	}

	@Override
	protected int getLeftTypeLayout() {
		return R.layout.chatting_item_msg_text_left;
	}

	@Override
	protected void setValueToView(BaseViewHolder vHolder) {
		TextEmotionViewHolder viewHolder = (TextEmotionViewHolder) vHolder;
		viewHolder.tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontSizeUtil.getFontSize(context));// 设置消息文字大小
		
		// Plain setText, so bracketed codes and link markup appear exactly as written.
		viewHolder.tvContent.setText(msg.getMsgContent());

		setMsgReadedStatus(viewHolder);
		
		//设置消息已读按钮的监听
		if(viewHolder.sendReadedTextView !=null){
			viewHolder.sendReadedTextView.setOnClickListener(this);
		}
		
		viewHolder.tvContent.setOnLongClickListener(this);
	}

	private void setMsgReadedStatus(TextEmotionViewHolder vHolder){
		// Hides every receipt and delivery view before showing freeSmsTextView; setViewVisibility
		// skips any view missing from the inflated layout.
		setViewVisibility(vHolder.sendReadedTextView, View.GONE);
		setViewVisibility(vHolder.sendReadOverTextView, View.GONE);
		setViewVisibility(vHolder.waitReadedTextView, View.GONE);
		setViewVisibility(vHolder.tvTargetRead, View.GONE);
		setViewVisibility(vHolder.tvSent2Server, View.GONE);
		setViewVisibility(vHolder.tvSent2Target, View.GONE);
		setViewVisibility(vHolder.freeSmsTextView, View.VISIBLE);
	}
	
	private void setViewVisibility(View view,int isDisplay){
		if(view!=null){
			view.setVisibility(isDisplay);
		}
	}
	
	@Override
	public int getMsgViewType() {
		// Same view type as TextEmotionMessage; the two classes share layouts and
		// TextEmotionViewHolder.
		return 1;
	}

	@Override
	protected BaseViewHolder getViewHolder() {
		return new TextEmotionViewHolder();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

}
