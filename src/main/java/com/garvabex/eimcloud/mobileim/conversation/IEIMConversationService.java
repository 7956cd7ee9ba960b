package com.garvabex.eimcloud.mobileim.conversation;

import com.garvabex.eimcloud.mobileim.IEIMP2PPushListener;
import com.garvabex.eimcloud.mobileim.IEIMPushListener;
import com.garvabex.eimcloud.mobileim.IEIMRoomPushListener;

import java.util.List;

/**
 * 会话系统接口
 */
public interface IEIMConversationService {

	/**
	 * 根据用户ID获得相应的会话
	 * 
	 * @param uid
	 * @return
	 */
	public EIMConversation getConversationByUserId(String uid);

	/**
	 * 根据会话ID获得会话
	 * 
	 * @param cid
	 * @return
	 */
	public EIMConversation getConversationByConversationId(String cid);

	/**
	 * 获得会话列表
	 * 
	 * @return
	 */
	public List<EIMConversation> getConversationList();

	/**
	 * 将某个会话标记为已读
	 * 
	 * @param conversation
	 */
	public void markAllReaded(EIMConversation conversation);

	/**
	 * 获取创建会话接口
	 * 
	 * @return
	 */
	public EIMConversationCreater getConversationCreater();

	/**
	 * 删除某个会话
	 * 
	 * @param conversation
	 */
	public void deleteConversation(EIMConversation conversation);

	/**
	 * 获取总体的未读消息数目
	 * 
	 * @return
	 */
	public int getAllUnreadCount();

	/**
	 * 置顶某个会话
	 * 
	 * @param conversation
	 */
	public void setTopConversation(EIMConversation conversation);

	/**
	 * 去除某个会话置顶
	 * 
	 * @param conversation
	 */
	public void removeTopConversation(EIMConversation conversation);

	/**
	 * 增加监听
	 * 
	 * @param listener
	 */
	public void addPushListener(IEIMPushListener listener);

	/***
	 * 去除监听
	 * 
	 * @param listener
	 */
	public void removePushListener(IEIMPushListener listener);

	/**
	 * 增加聊天监听
	 * 
	 * @param listener
	 */
	public void addP2PPushListener(IEIMP2PPushListener listener);

	/**
	 * 去除聊天监听
	 * 
	 * @param listener
	 */
	public void removeP2PPushListener(IEIMP2PPushListener listener);

	/**
	 * 增加群聊监听
	 * 
	 * @param listener
	 */
	public void addRoomPushListener(IEIMRoomPushListener listener);

	/**
	 * 去除群聊监听
	 * 
	 * @param listener
	 */
	public void removeRoomPushListener(IEIMRoomPushListener listener);

	/**
	 * 增加会话监听
	 * 
	 * @param listener
	 * @see IEIMConverstionListener
	 */
	public void addConversationListener(IEIMConverstionListener listener);

	/**
	 * 去除会话监听
	 * 
	 * @param listener
	 * @see IEIMConverstionListener
	 */
	public void removeConversationListener(IEIMConverstionListener listener);

	/**
	 * 获取会话监听
	 * 
	 * @return
	 */
	public List<IEIMConverstionListener> getConversationListener();

	/**
	 * 退出聊天
	 */
	public void exitChat();

}
