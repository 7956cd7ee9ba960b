/*
 * Turns delivery and read receipts into listener calls. The text of the extype extension picks one
 * of three receipt kinds: SENT2SERVER, SENT2TARGET or TARGETREAD. For the kind found, the mid and
 * umid values are pulled from their extensions, and for TARGETREAD a trimmed read time as well.
 * These go to the listener inherited from BaseFilter. The method returns true only when one of
 * those three kinds matched.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 
 * eim:bt回执消息
 */
public class BTCallBackMessageFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        final PacketExtension pe = packet.getExtension("extype", "");
        if (pe != null) {
            // The sender address is used only by the TARGETREAD branch, which reports who read the
            // message.
            String acount=packet.getFrom();
            // The inner text is obtained by deleting the literal open and close tags from the
            // serialized XML, so an extension serialized with attributes or a namespace keeps its
            // tags in the value.
            final String extype = pe.toXML()
                    .replace("<extype>", "")
                    .replace("</extype>", "");
            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                String mid = packet
                        .getExtension("mid", "")
                        .toXML().replace("<mid>", "")
                        .replace("</mid>", "");
                String umid = packet.getExtension("umid", "")
                        .toXML().replace("<umid>", "")
                        .replace("</umid>", "");
                // Status 4 is passed for SENT2SERVER receipts; the SENT2TARGET branch passes 6.
                listener.onReceivedCallbackMessage(mid, umid, 4);
                isHandle = true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                // The cast requires a Message packet; any other packet type with this extype
                // throws ClassCastException here.
                Message msg = (Message) packet;
                // The callback fires only when JidUtil.getGroupUserAcount returns "Android" for
                // the recipient, yet the packet is marked handled either way.
                String res =JidUtil.getGroupUserAcount(msg.getTo());
                //只有Android端的才回调送达状态
                if("Android".equals(res)){
                String mid = packet
                        .getExtension("mid", "")
                        .toXML().replace("<mid>", "")
                        .replace("</mid>", "");
                String umid = packet.getExtension("umid", "")
                        .toXML().replace("<umid>", "")
                        .replace("</umid>", "");
                listener.onReceivedCallbackMessage(mid, umid, 6);
                }
                isHandle = true;
            }
            else if (MsgType.getMsgType(extype).equals(MsgType.TARGETREAD)) {
                String mid = packet
                        .getExtension("mid", "")
                        .toXML().replace("<mid>", "")
                        .replace("</mid>", "");
                String umid = packet.getExtension("umid", "")
                        .toXML().replace("<umid>", "")
                        .replace("</umid>", "");
                String readTime = packet.getExtension("time", "")
                        .toXML().replace("<time>", "")
                        .replace("</time>", "");
                // Keeps everything before the last colon, e.g. "12:30:45" becomes "12:30". A value
                // with no colon makes lastIndexOf return -1, and substring then throws.
                String strTime=readTime.substring(0,readTime.lastIndexOf(":"));
                // This branch calls onReceivedCallbackMessageBT with the sender and the trimmed
                // time, not a numeric status.
                listener.onReceivedCallbackMessageBT(acount,mid, umid, strTime);
                isHandle = true;
            } 
        }
        return isHandle;
    }
}
