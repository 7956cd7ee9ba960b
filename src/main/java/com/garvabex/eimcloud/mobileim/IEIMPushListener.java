/*
 * Callback for received messages of any chat type.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.conversation.EIMMessage;

/**
 * 处理收到消息的方式
 * 
 */
public interface IEIMPushListener {

    void onPushMessage(EIMMessage msg);
}
