/*
 * Callback contract that receives each push message as a Message2.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.chat.Message2;

public interface PushListener {
	/**
	 * 有推送消息到达时回调
	 */
	void onPushMessage(Message2 message);

}
