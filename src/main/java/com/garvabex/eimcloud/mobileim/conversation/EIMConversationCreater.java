/*
 * Declares no members; IEIMConversationService.getConversationCreater returns this type.
 */
package com.garvabex.eimcloud.mobileim.conversation;

public class EIMConversationCreater {
}
