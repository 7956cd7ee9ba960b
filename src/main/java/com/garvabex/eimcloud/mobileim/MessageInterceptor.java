/*
 * Contract for code that is handed each message along with its room's information.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.chat.Message2;
import com.garvabex.eimcloud.mobileim.room.RoomInfo;

/**
 * 消息拦截器
 */


public interface MessageInterceptor {
	void intercept(RoomInfo room, Message2 msg);

}
