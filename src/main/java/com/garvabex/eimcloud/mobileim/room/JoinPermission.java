/*
 * Lists the ways joining a chat room can be verified.
 */
package com.garvabex.eimcloud.mobileim.room;

/**
 * 加入聊天室的验证方式
 */
public enum JoinPermission {
    ID_VERIFICATION,
    NO_VERIFICATION,
    NOBODY_JOIN,
    PWD_VERIFICATION
}
