package com.garvabex.eimcloud.mobileim.model.room;

/**
 * 群聊成员角色
 */
public enum EIMRoomRole {
	/**
	 * 群主
	 */
	ROOM_HOST,
	/**
	 * 管理员
	 */
	ROOM_MANAGER,
	/**
	 * 普通成员
	 */
	ROOM_MEMBER
}
