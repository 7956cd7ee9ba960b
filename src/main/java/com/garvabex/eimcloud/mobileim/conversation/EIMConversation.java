/*
 * Models one chat conversation, with its id, type, name, latest message, time and unread state,
 * plus the helpers that act on it. Each conversation owns one message sender built around itself,
 * and that sender reads getConversationId() on every send to pick the target.
 */
package com.garvabex.eimcloud.mobileim.conversation;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

public class EIMConversation {

	
	/**
	 * 获取聊天Id
	 * 
	 * @return
	 */
	public String getConversationId() {
		return null;
	}

	/**
	 * 获取聊天类型，会话类型{@link EIMConversationType}
	 * 
	 * @return
	 */
	public EIMConversationType getConversationType() {
		return null;
	}

	/**
	 * 获取聊天朋友名称
	 * 
	 * @return
	 */
	public String getConversationName() {
		return null;
	}

	/**
	 * 获取最近一条消息
	 * 
	 * @return
	 */
	public EIMMessage getLastestMessage() {
		return null;
	}

	/**
	 * 获取最近聊天内容，包括图片，视频等
	 * 
	 * @return
	 */
	public String getLatestContent() {
		return null;
	}

	/**
	 * 获取最近与我聊天的人ID.{@link #getLastestMessage}
	 * 
	 * @return
	 */
	public String getLastestMessageAuthorId() {
		return null;
	}

	/**
	 * 获取最近聊天时间
	 * 
	 * @return
	 */
	public long getLastestTime() {
		return 0;
	}

	/**
	 * 获取聊天未读数
	 * 
	 * @return
	 */
	public int getUnreadCount() {
		return 0;
	}

	/**
	 * 获取发送消息模块的实例。 例如发送HelloWorld文本消息，可以用如下代码：
	 * getMessageSender().send(EIMMessageChannel.createTextMessage("Hello World"),...).
	 * 
	 * @return
	 */
	public EIMMessageSender getMessageSender() {
		// Returns the same sender each call, so its pending-callback map and event registration
		// carry over between sends.
		return sender;
	}

	/**
	 * 获取消息加载模块，该模块主要用来加载聊天消息
	 * 
	 * @return 接收聊天返回IEIMMessageLoader
	 * @see IEIMMessageLoader
	 */
	public IEIMMessageLoader getMessageLoader() {
		return msgLoader;
	}

	/**
	 * 标记当前会话所有消息为已读
	 */
	public void removeUnread() {
		return;
	}

	/**
	 * 是否有未读的@消息
	 * 
	 * @return 是否有@信息
	 */
	public boolean hasUnreadAtMessage() {
		return false;
	}

	private IEIMMessageLoader msgLoader = new IEIMMessageLoader() {
		@Override
		public void loadMoreMessage(IEIMCallback callback) {

		}

		@Override
		public void loadMessage(int count, IEIMCallback callback) {

		}
	};
	/**
	 * Built with this; the sender constructor only stores the reference, so no conversation method
	 * runs before construction ends.
	 */
	private EIMMessageSender sender = new EIMMessageSender(this);
}
