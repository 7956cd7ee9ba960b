/*
 * Maps receipt messages to status codes for the listener. The extype text selects the receipt
 * kind. SENT2SERVER reports status 4, SENT2TARGET reports 6 and TARGETREAD reports 8, each with
 * the mid and umid taken from their extensions. The method returns true only for these three
 * kinds.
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
 * 消息回执
 */
public class CallBackMessageFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        final PacketExtension pe = packet.getExtension("extype", "");
        if (pe != null) {
            // Tags are stripped by literal string replacement, so the value is correct only when
            // the extension serializes exactly as <extype>text</extype>.
            final String extype = pe.toXML()
                    .replace("<extype>", "")
                    .replace("</extype>", "");
            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                // getExtension is dereferenced directly, so a receipt of a matched kind that lacks
                // a mid or umid extension throws NullPointerException.
                String mid = packet
                        .getExtension("mid", "")
                        .toXML().replace("<mid>", "")
                        .replace("</mid>", "");
                String umid = packet.getExtension("umid", "")
                        .toXML().replace("<umid>", "")
                        .replace("</umid>", "");
                listener.onReceivedCallbackMessage(mid, umid, 4);
                isHandle = true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                // The cast assumes the packet is a Message; another packet type fails here.
                Message msg = (Message) packet;
                // Only a recipient for which JidUtil.getGroupUserAcount returns "Android" triggers
                // the status-6 callback. The packet counts as handled in both cases.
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
                // Read receipts use status 8 and carry no time here.
                listener.onReceivedCallbackMessage(mid, umid, 8);
                isHandle = true;
            } 
        }
        return isHandle;
    }
}
