/*
 * Replaces the stored member list of a room, then brings the room's conversation in line with the
 * room record, setting its type and display name.
 */
package com.garvabex.eim.backend.message;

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
 * 更新群组成员信息
 * 
 */
public class RoomUserUpdater {

    /**
     * Update Presence users for Room.
     * 
     * @param roomJid Room JID
     * @param presenceUsers RoomUserInfo list
     */
    public static void updateRoomUsers(String roomJid, List<RoomUserVO> presenceUsers) {

        try {
            // Deleting before inserting replaces the list rather than merging it; if either call
            // throws, the outer catch logs the error and the conversation step is skipped.
            RoomUserDAO.deleteAllRoomUser(roomJid);
            RoomUserDAO.insertMultiRoomUser(roomJid, presenceUsers);
            try {
                ConversationVO conversation = ConversationDAO.getConversationById(roomJid);
                // With no conversation for the room the method returns early, before the success
                // log.
                if (conversation == null) {
                    return;
                }
                RoomVO roomVO = RoomDAO.getRoomById(roomJid);
                if (roomVO != null) {
                    conversation.setConverType(roomVO.getRoomType());
                }
                // A room with a non-empty name gives that name to the conversation, stored through
                // updateConversationName().
                if (roomVO != null && !"".equals(roomVO.getRoomName())) {
                    conversation.setDisplayUserName(roomVO.getRoomName());
                    ConversationDAO.updateConversationName(roomJid, roomVO.getRoomName());
                } else {
                    conversation.setConverType(ConversationType.MUC_CHAT.ordinal());
                    if (roomVO != null && ("".equals(roomVO.getRoomName()))) {
                        conversation.setDisplayUserName(ConversationUtil.getDisplayName(conversation));
                        ConversationDAO.updateConversation(conversation);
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
