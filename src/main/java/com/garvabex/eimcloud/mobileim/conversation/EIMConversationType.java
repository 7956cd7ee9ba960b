package com.garvabex.eimcloud.mobileim.conversation;

/**
 * 会话Conversation是与另一个用户或群组相关的所有消息的集合（如文本消息，语音等）。
 * 该类型用于标记一个会话是单聊还是群聊
 */
public enum EIMConversationType {
	/**
	 * 单聊
	 */
	P2P,

	/**
	 * 群聊
	 */
	ROOM,
	/**
	 * 未识别
	 */
	UNKNOW
}
