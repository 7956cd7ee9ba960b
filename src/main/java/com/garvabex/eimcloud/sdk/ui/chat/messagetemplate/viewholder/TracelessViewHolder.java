/*
 * Declares the views of a burn-after-reading message row: content image, content layout, upload
 * progress, tap-to-view prompt, read time and cancel-send button.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * @ClassName: TracelessViewHolder
 * @Description: 阅后即焚消息
 */

public class TracelessViewHolder extends BaseViewHolder {

	/**
	 * 消息内容
	 */
	public ImageView ivContent;

	/**
	 * 内容主体
	 */
	public View contentLyt;

	/**
	 * 进度
	 */
	public ProgressBar uploadProgressiveBar;

	/**
	 * 点击查看内容
	 */
	public TextView tvNotify;

	public TextView tvReadtime;

    // 取消发送图片按钮
	public Button cancelButton;

	@Override
	public void boundViewToHolder(View convertView) {
	}

}
