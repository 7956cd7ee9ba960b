package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Handles delivery state notifications: sent to server, sent to target and read by target.
 * <p/>
 * MessageReceiptFilter.
 */
public class MessageReceiptFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        // 消息送达
        PacketExtension pe = packet.getExtension("extype", ""); //$NON-NLS-1$
        // A packet without an extype extension falls through to the next filter.
        if (pe != null) {
            String from = packet.getFrom();
            // Keeps the text between bare tags, so <extype>X</extype> gives X.
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                // mid and umid must be present for this notice type; otherwise getExtension yields
                // null and this line throws.
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                listener.onMessageStatus(mid, umid, 4);
                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                Message msg = (Message) packet;
                // A SENT2TARGET notice is consumed either way. State 6 is reported only when the
                // account taken from the recipient JID equals "Android".
                String res = JidUtil.getGroupUserAcount(msg.getTo());
                if ("Android".equals(res)) { //$NON-NLS-1$
                    String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    listener.onMessageStatus(mid, umid, 6);
                }
                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.TARGETREAD)) {
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                String readTime = packet.getExtension("time", "").toXML().replace("<time>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</time>", ""); //$NON-NLS-1$ //$NON-NLS-2$

                // read time without its last ":"-separated part
                int lastColon = readTime.lastIndexOf(":"); //$NON-NLS-1$
                String strTime = lastColon >= 0 ? readTime.substring(0, lastColon) : readTime;
                // A read notice is reported through onMessageRead with the sender, both ids and
                // the trimmed time.
                listener.onMessageRead(from, mid, umid, strTime);
                return true;
            }
        }
        // An extype of any other kind also falls through to later filters.
        return false;
    }

}
