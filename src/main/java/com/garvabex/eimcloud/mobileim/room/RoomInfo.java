package com.garvabex.eimcloud.mobileim.room;

/**
 * room信息
 */
public interface RoomInfo {

    /**
     * 获取room的id
     * 
     * @return 返回id
     */
    String getRoomId();

    /**
     * 获取room的名称
     * 
     * @return 返回名称
     */
    String getRoomName();

    /**
     * 获取room的图标
     * 
     * @return 返回图标
     */
    String getRoomIcon();

    /**
     * 获取room的创建者
     * 
     * @return 返回创建者
     */
    String getMasterId();

    /**
     * 获取room的人数
     * 
     * @return 返回人数
     */
    int getMemberCount();

    /**
     * 获取聊天室角色
     * 
     * @return 返回角色
     */
    RoomRole getRoomRole();

}
