/*
 * Builds in-memory room records and the conversation entries that list them, stamping times from
 * the current clock; nothing here is stored. A room from buildRoom or getRoom can be passed to
 * getConversation, which uses its id and name as the conversation's id and display name.
 */
package com.garvabex.eim.framework.im.room;

import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.UUID;

/**
 * 群组对象、群组会话对象构建工具类
 */
public class RoomUtil {
    
    /**
     * 获取默认的房间对象
     * @param roomJid String  房间JID
     * @return RoomVO room
     */
    public static RoomVO getRoom(String roomJid) {
        RoomVO room = new RoomVO();
        room.setRoomId(roomJid);
        // A room known only by its jid starts with no members and an empty name until real details
        // are filled in.
        room.setRoomCount(0);
        room.setRoomName("");
        room.setCreateTime(System.currentTimeMillis());
        return room;
    }
    
    /**
     * 创建群
     * @param count int 群成员人数
     * @param name String 名称
     * @return RoomVO
     */
    public static RoomVO buildRoom(int count, String name) {
        UUID uuid = UUID.randomUUID();
        RoomVO room = new RoomVO();
        // A random UUID with the group domain added gives each new room a fresh id without asking
        // the server.
        room.setRoomId(JidUtil.addGroupDomain(uuid.toString()));
        room.setCreateTime(System.currentTimeMillis());
        room.setRoomCount(count);
        room.setRoomType(0);
        room.setRoomName(name);
        return room;
    }
    
    /**
     * 创建房间的会话对象
     * @param room    房间对象
     * @param show    isShow
     * @param type    会话类型
     * @return ConversationVO
     */
    public static ConversationVO getConversation(RoomVO room, int show, int type) {
        ConversationVO converstaion = new ConversationVO();
        converstaion.setConverId(room.getRoomId());
        converstaion.setDisplayUserName(room.getRoomName());
        converstaion.setLastModifyTime(System.currentTimeMillis());
        // No message exists yet, so content is empty, the unread count is zero and the type is
        // MsgType.NULL.
        converstaion.setLastMsgContent("");
        converstaion.setUnreadMsgCount(0);
        converstaion.setConverType(type);
        converstaion.setLastMsgType(MsgType.NULL);
        converstaion.setmIsShow(show);
        
        return converstaion;
    }
}
