/*
 * Contract for managing the conversation list: add, update, delete, remove, clear, look up by id,
 * and total the unread count. It also registers four kinds of listener (incoming messages, push
 * messages, message interceptors and chat events), each with a matching remove method; only the
 * chat listeners can be read back as a list. ImFacade.getChatManager() hands out the client's
 * implementation of this contract.
 */
package com.garvabex.eimcloud.mobileim.chat;

import com.garvabex.eimcloud.mobileim.IncomingMessageListener;
import com.garvabex.eimcloud.mobileim.MessageInterceptor;
import com.garvabex.eimcloud.mobileim.PushListener;

import java.util.List;

/***
 * 聊天相关功能类，主要对会话的操作进行管理，例如新增，删除，清空等
 *
 */


public interface ChatManager {

	void addConversation(Conversation conv);
	void deleteConversation(Conversation conv);
	void clearAll();
	void updateConversation(Conversation converation);
	
	/**
	 * 添加消息到达监听器
	 */
	void addMessageListener(IncomingMessageListener listener);
	
	/**
	 * 添加推送消息监听
	 */
	void addPushListener(PushListener listener);
	
	/**
	 * 添加消息拦截器监听
	 */
	void addMessageInterceptor(MessageInterceptor interceptor);
	
	
	/**
	 * 添加会话的监听事件，主要对应用对会话的显示进行控制，例如，关闭窗口，打开url等
	 */
	void addChatListener(ChatEventListener listener);
	
	
	/**
	 * 删除会话监听器
	 */
	void removeChatListener(ChatEventListener listener);
	
	List<ChatEventListener> getChatListeners();
	
	ChatInfo getCurrentUser();
	
	
	public int getUnreadTotal();

	
	public Conversation getConversationById(String conversationId);
	
	public List<Conversation> getConversations();
	
	public void removeConversation(Conversation conversation);
	
	public void removeMessageListener(IncomingMessageListener messageListener);

	void removePushListener(PushListener pushListener);

	void removeMessageInterceptor(MessageInterceptor messageInterceptor);
	Conversation findConversation(String conversationId);
}
