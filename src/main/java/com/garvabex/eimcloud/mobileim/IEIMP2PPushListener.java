/*
 * Per-message callback for one-to-one chats, receiving the author's contact and the message.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.contact.IEIMContact;
import com.garvabex.eimcloud.mobileim.conversation.EIMMessage;

public interface IEIMP2PPushListener {
    //处理收到会话消息，每收到一条消息即触发一次
    void onPushMessage(IEIMContact author, EIMMessage msg);
}
