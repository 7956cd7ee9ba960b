package com.garvabex.eimcloud.mobileim.model.room;

/**
 * 群聊信息
 */
public interface IEIMRoom {
	
	/**
	 * 获取群ID
	 * @return
	 */
	public String getRoomId();
	
	/**
	 * 获取群名
	 * @return
	 */
	public String getRoomName();
	
	/**
	 * 获取群角色
	 * @return
	 */
	public EIMRoomRole getRoomRole();
	
	/**
	 * 获取群主ID
	 * @return
	 */
	public String getMasterId();
	
	/**
	 * 获取群成员数
	 * @return
	 */
	public int getMemberCount();
	
	/**
	 * 获取群ICon
	 * @return
	 */
	public String getRoomIcon();
}
