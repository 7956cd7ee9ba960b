/*
 * Callback-based message loading, either a given count or just the latest message, reported
 * through an IEIMCallback.
 */
package com.garvabex.eimcloud.mobileim.chat;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

public interface MessageLoader {

	/**
	 * 加载消息
	 */
	void loadMessages(int count,IEIMCallback callback);
	/**
	 * 加载最近一条消息
	 */
	void loadLatest(IEIMCallback callback);
}
