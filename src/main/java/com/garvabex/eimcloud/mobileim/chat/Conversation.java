/*
 * Represents one conversation and owns the MessageSender and MessageLoader created when it is
 * constructed. Callers obtain these through the getters to send and load messages for this
 * conversation.
 */
package com.garvabex.eimcloud.mobileim.chat;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

public class Conversation {

	private MessageSender sender;
	private MessageLoader msgLoader;
	public Conversation(){
		msgLoader = new MessageLoader(){

			@Override
			public void loadMessages(int count, IEIMCallback callback) {
				
			}

			@Override
			public void loadLatest(IEIMCallback callback) {
				
			}
			
		};
		// The sender is given this instance and reads its conversation id on each send.
		sender = new MessageSender(this);
	}
	public String getConversationId(){
		return null;
	}
	public ChatType getConversationType(){
		return null;
	}
	/**
	 * 获取当前会话名称
	 */
	public String getConversationName(){
		return null;
	}
	public Message2 getLastestMessage(){
		
		return null;
		
	}
	/**
	 * 获取最后一条消息内容
	 */
	public String getLatestContent(){
		return null;
	}
	public String getLastestMessageAuthorId(){
		return null;
	}
	public long getLastestTime(){
		return 0;
	}
	public int getUnreadCount(){
		return 0;
	}
	public boolean hasUnreadAtMessage(){
		return false;
	}
	
	/**
	 * 消除当前会话未读消息数
	 */
	public void removeUnread(){
	}
	
	/**
	 * Returns the same sender on every call, so all pending sends of this conversation share one
	 * callback map.
	 */
	public MessageSender getMessageSender(){
		return sender;
	}
	public MessageLoader getMessageLoader(){
		return msgLoader;
	}
}
