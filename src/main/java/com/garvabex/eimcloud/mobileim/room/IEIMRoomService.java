package com.garvabex.eimcloud.mobileim.room;

/**
 * 群聊服务
 */
public interface IEIMRoomService {

}
