/*
 * Callbacks through which a chat asks the app to open a URL or learn it closed.
 */
package com.garvabex.eimcloud.mobileim.chat;

public interface ChatEventListener {

	/***
	 * 会话需要打开url时回调，由APP实现
	 */
	void onChatOpenUrl(String url);
	/***
	 * 通知对应的应用，当前的会话已经被关闭
	 */
	void onChatClosed(String conversationId);

}
