/*
 * Replaces a room's stored member list, then refreshes the matching conversation's type and
 * display name from the room record. If the member-list step fails, the error is logged and the
 * refresh is skipped. If the refresh fails, the error is only printed and the success log still
 * runs.
 */
package com.garvabex.eim.backend.db;

import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.db.dao.RoomDAO;
import com.garvabex.eim.framework.db.dao.RoomUserDAO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;
import com.garvabex.eim.framework.im.conversation.ConversationUtil;
import com.garvabex.eim.framework.util.Log;

import java.util.List;

/**
 * 
 * 数据更新类，主要是在数据库不是最新的情况下，对数据库进行一些业务相关数据更新。
 */
public class RoomUserUtil {

	/**
	 * 
	 * 批量更新RoomUser
	 * 
	 * @param roomid 房间ID
	 * @param users 用户信息集合
	 */
    public static void updateRoomUsers(String roomid, List<RoomUserVO> users) {
        try {
            // 1、更新roomuser
            RoomUserDAO.deleteAllRoomUser(roomid);
            RoomUserDAO.insertMultiRoomUser(roomid, users);
            // 2、更新会话标签
            try {
                ConversationVO info = ConversationDAO.getConversationById(roomid);
                if (info == null) {
                    // With no conversation for this room there is nothing to relabel, and
                    // returning here also skips the success log.
                    return;
                }
                RoomVO roomVO = RoomDAO.getRoomById(roomid);
                if (roomVO != null) {
                    info.setConverType(roomVO.getRoomType());
                }
                // For a room with a non-empty name, only that name is written, through
                // updateConversationName. The type set above stays on the in-memory object.
                if (roomVO != null && !"".equals(roomVO.getRoomName())) {
                    info.setDisplayUserName(roomVO.getRoomName());
                    ConversationDAO.updateConversationName(roomid, roomVO.getRoomName());
                } else {
                    // Reached when the room is missing or its name is empty or null. The type
                    // becomes MUC_CHAT, but the row is saved only when the name is exactly empty,
                    // using a name derived by ConversationUtil.
                    info.setConverType(ConversationType.MUC_CHAT.ordinal());
                    if (roomVO != null && "".equals(roomVO.getRoomName())) {
                        info.setDisplayUserName(ConversationUtil.getDisplayName(info));
                        ConversationDAO.updateConversation(info);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d("RoomUserUtil", " update Presence users success");
        } catch (Exception e) {
            Log.e("RoomuserUtil", "update Presence users error:" + e.toString());
        }
    }

}
