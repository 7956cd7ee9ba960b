/*
 * Stores a locally made system-operation message and announces it as a received message. The
 * record gets a fresh packet ID and the current time, with sender, receiver and conversation set
 * to display forms of the JIDs. After MessageDAO.addMessage() stores it, an IM_RECEIVED_MESSAGE
 * event carrying the new message ID goes out through the event center.
 */
package com.garvabex.eim.backend.message;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Packet;

/**
 * 本地消息保存
 * 
 */
public class LocalMessageHelper {


    /**
     * Save system message to local.
     * 
     * @param fromJID
     * @param toJID
     * @param msgContent
     * @param chatType
     */
    public static void saveSystemMessage(int chatType, String fromJID, String toJID, String msgContent) {
        MessageVO entity = new MessageVO();
        entity.setMsgID(Packet.nextID());
        entity.setCreateTime(System.currentTimeMillis());
        entity.setMsgType(MsgType.getValue(MsgType.SYSOPER));
        entity.setMsgContent(msgContent);
        entity.setFromJID(JidUtil.getDisplayJID(fromJID));
        entity.setToJID(JidUtil.getDisplayJID(toJID));
        // The conversation is the sender's, so the message is filed under the conversation with
        // fromJID.
        entity.setConverId(JidUtil.getDisplayJID(fromJID));
        entity.setFromMe(1);
        entity.setChatType(chatType);
        entity.setReceipt(0);
        MessageDAO.addMessage(entity);
        ImEvent uiEvent = new ImEvent(JidUtil.getDisplayJID(fromJID), JidUtil.getDisplayJID(fromJID));
        uiEvent.setType(EventType.IM_RECEIVED_MESSAGE);
        uiEvent.setResult(entity.getMsgID());
        EimCloud.getEventCenter().sendEvent(uiEvent);
    }
}
