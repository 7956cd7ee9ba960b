package com.garvabex.eimcloud.mobileim.room;

/**
 * 聊天室成员角色
 */
public enum RoomRole {
    /** 创建者 */
    ROOM_HOST,
    /** 管理员 */
    ROOM_MANAGER,
    /** 普通成员 */
    ROOM_MEMBER
}
