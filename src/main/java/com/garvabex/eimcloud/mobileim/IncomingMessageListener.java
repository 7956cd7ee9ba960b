/*
 * Callback contract that receives each arriving message together with the user who sent it.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.user.User;
import com.garvabex.eimcloud.mobileim.chat.Message2;

public interface IncomingMessageListener {

	/**
	 * 有消息到达时回调
	 */
	void onMessage(User from, Message2 message);
}
