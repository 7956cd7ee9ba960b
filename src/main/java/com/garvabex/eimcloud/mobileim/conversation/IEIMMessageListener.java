package com.garvabex.eimcloud.mobileim.conversation;

/**
 * 消息变更监听器
 */
public interface IEIMMessageListener {
	/**
	 * 当新的聊天消息插入时，涉及到对界面刷新的回调
	 */
	public void onItemComing();

	/**
	 * 当消息更新时，涉及到对界面刷新的回调
	 */
	public void onItemUpdated();

	/**
	 * 当聊天界面中，对方的输入状态更新时回调
	 */
	public void onInputStatus(int status);

}
