package com.garvabex.eimcloud.mobileim.conversation;

/**
 * 会话监听器
 */
public interface IEIMConverstionListener {

	/**
	 * 会话关闭时回调
	 * 
	 * @param cid
	 */
	public void onChatClosed(String cid);
}
