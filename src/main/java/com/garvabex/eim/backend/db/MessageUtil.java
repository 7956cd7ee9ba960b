/*
 * Stores a locally made system notice as a message row, then raises a received-message event about
 * it. The row is written before the event is sent, so a listener that looks up the message id will
 * find it.
 */
package com.garvabex.eim.backend.db;

import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.MessageDAO;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.ImEvent;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Packet;

/**
 * 
 * Message 相关操作
 */
public class MessageUtil {
    /**
     * 
     * 添加本地提示信息并产生一个更新chatroom事件
     * 
     * @param chatType
     * @param fromJid
     * @param toJid
     * @param msgContent
     */
    public static void addNoticficationMessage(int chatType, String fromJid, String toJid, String msgContent) {
        // add message to DB
        MessageVO msgVO = new MessageVO();
        // Packet.nextID() from Smack supplies a fresh stanza id, and the event below carries that
        // same id as its result.
        msgVO.setMsgID(Packet.nextID());
        msgVO.setCreateTime(System.currentTimeMillis());
        msgVO.setMsgType(com.garvabex.eim.framework.db.model.MsgType.getValue(MsgType.SYSOPER));
        msgVO.setMsgContent(msgContent);
        msgVO.setFromJID(JidUtil.getDisplayJID(fromJid));
        msgVO.setToJID(JidUtil.getDisplayJID(toJid));
        // The conversation id is the sender's display JID, so the notice is filed under the
        // sender's conversation rather than the recipient's.
        msgVO.setConverId(JidUtil.getDisplayJID(fromJid));
        msgVO.setFromMe(1);
        msgVO.setChatType(chatType);
        msgVO.setReceipt(0);
        com.garvabex.eim.framework.db.dao.MessageDAO.addMessage(msgVO);

        // send event
        ImEvent evt = new ImEvent(JidUtil.getDisplayJID(fromJid), JidUtil.getDisplayJID(fromJid));
        evt.setType(EventType.IM_RECEIVED_MESSAGE);
        evt.setResult(msgVO.getMsgID());
        EimCloud.getEventCenter().sendEvent(evt);

    }

}
