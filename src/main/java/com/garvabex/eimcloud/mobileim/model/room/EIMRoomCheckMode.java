package com.garvabex.eimcloud.mobileim.model.room;

/**
 * 群聊验证方式
 */
public enum EIMRoomCheckMode {
	/**
	 * 验证后加群
	 */
	ID_VERIFICATION,
	/**
	 * 无需验证
	 */
	NO_VERIFICATION,
	/**
	 * 禁止任何人加入
	 */
	NOBODY_JOIN,
	/**
	 * 需要密码方位
	 */
	PWD_VERIFICATION
}
