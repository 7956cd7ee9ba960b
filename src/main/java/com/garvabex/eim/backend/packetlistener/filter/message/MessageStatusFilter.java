/*
 * Maps receipt messages to state updates according to their extype. SENT2SERVER reports state 4
 * for the mid and umid. SENT2TARGET reports state 6 only when the value getGroupUserAcount takes
 * from the to address equals "Android". TARGETREAD passes the sender's from, mid, umid and a
 * trimmed read time to onBuddyRemoved. Each of these three types returns true, even when
 * SENT2TARGET reported nothing. A missing extype or any other type returns false.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 消息状态过滤器
 */
public class MessageStatusFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension pe = packet.getExtension("extype", "");
        if (pe != null) {
            String from = packet.getFrom();
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", "");

            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                // Values are read by stripping literal tags from each extension's toXML. For
                // example, <mid>abc</mid> gives abc.
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");
                clientListener.onStateChange(mid, umid, 4);

                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                Message msg = (Message)packet;
                String res = JidUtil.getGroupUserAcount(msg.getTo());
                // "Android" is the receiver of equals, so a null result from getGroupUserAcount
                // simply fails the comparison.
                if ("Android".equals(res)) {
                    String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                    String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");
                    clientListener.onStateChange(mid, umid, 6);
                }

                // The packet is claimed even when the check above skipped the callback, so later
                // filters never see it.
                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.TARGETREAD)) {
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");
                String readTime = packet.getExtension("time", "").toXML().replace("<time>", "").replace("</time>", "");
                // The read time is cut just before its last colon. For example, 12:30:45 becomes
                // 12:30. A value with no colon gives an index of -1, and substring then throws.
                String strTime = readTime.substring(0, readTime.lastIndexOf(":"));

                clientListener.onBuddyRemoved(from, mid, umid, strTime);

                return true;
            }
        }
        return false;
    }

}
