/*
 * Per-message callback for group-chat messages, receiving the room and the message.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.conversation.EIMMessage;
import com.garvabex.eimcloud.mobileim.model.room.IEIMRoom;

/**
 * 处理多人会话消息
 * 
 */
public interface IEIMRoomPushListener {

    void onPushMessage(IEIMRoom room, EIMMessage msg);
}
