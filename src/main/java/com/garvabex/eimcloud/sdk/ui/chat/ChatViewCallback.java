/*
 * Interface the chat logic uses to give the view a new message list, drive a progress bar for a
 * message being sent, and ask it to open a message in a given screen class.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.content.Context;
import android.widget.ProgressBar;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;

import java.util.List;

/**
 * 聊天界面View的回调，用于刷新界面.
 *
 */
public interface ChatViewCallback {

	void updateMessages(List<ChatMessageItem> aMessages, int mode);

	void showProgress(ProgressBar sendingView, int age);

	void openMessage(MessageVO message, Class<? extends Context> aClass);
}
