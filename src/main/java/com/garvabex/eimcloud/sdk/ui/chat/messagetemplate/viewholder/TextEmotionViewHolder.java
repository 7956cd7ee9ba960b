/*
 * Holds a text or emoticon row's content view plus its unread, read, waiting-to-be-read and free
 * SMS labels. All five are found by id in boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

// 文本，表情消息体
public class TextEmotionViewHolder extends BaseViewHolder {

	// 消息内容
	public TextView tvContent;

	/**
	 * 未读提示的View
	 */
	public TextView sendReadedTextView;

	/**
	 * 已读提示的View
	 */
	public TextView sendReadOverTextView;

	/**
	 * 短信的View
	 */
	public TextView freeSmsTextView;

	// 等待对方阅读
	public TextView waitReadedTextView;

	@Override
	public void boundViewToHolder(View convertView) {
		tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		sendReadedTextView = (TextView)convertView.findViewById(R.id.not_readed_textview);
		sendReadOverTextView = (TextView)convertView.findViewById(R.id.readed_textview);
		// This assigns the class's own waitReadedTextView, which hides the field of the same name
		// in BaseViewHolder. Code that holds the object as a BaseViewHolder still reads the base
		// field, which only boundBaseView fills, from the same id.
		waitReadedTextView = (TextView)convertView.findViewById(R.id.wait_readed_textview);
		freeSmsTextView = (TextView)convertView.findViewById(R.id.free_sms_text);
	}
}
