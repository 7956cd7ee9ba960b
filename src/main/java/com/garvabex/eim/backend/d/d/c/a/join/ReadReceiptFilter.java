/*
 * Maps three delivery extype values to status codes reported through onMessageStatus with the
 * packet's mid and umid: SENT2SERVER gives 4, SENT2TARGET gives 6 and TARGETREAD gives 8. Each of
 * these three types consumes the packet. Any other extype, or none, returns false.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Handles delivery state notifications and reports each one as a state code.
 * <p/>
 * ReadReceiptFilter.
 */
public class ReadReceiptFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        // 消息送达
        PacketExtension pe = packet.getExtension("extype", ""); //$NON-NLS-1$
        if (pe != null) {
            // Removes the <extype> tags to leave the bare value for MsgType.getMsgType.
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                // mid and umid are read without a null check, so these types expect both
                // extensions to be present.
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                listener.onMessageStatus(mid, umid, 4);
                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                Message msg = (Message) packet;
                // The part of the recipient address taken by getGroupUserAcount decides whether
                // code 6 is reported.
                String res = JidUtil.getGroupUserAcount(msg.getTo());
                // Only a recipient part equal to "Android" triggers the status call.
                if ("Android".equals(res)) { //$NON-NLS-1$
                    String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    listener.onMessageStatus(mid, umid, 6);
                }
                // Returns true either way, so a SENT2TARGET packet for another recipient part is
                // consumed without a listener call.
                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.TARGETREAD)) {
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "") //$NON-NLS-1$ //$NON-NLS-2$
                        .replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                // Read notices report code 8, with no read time.
                listener.onMessageStatus(mid, umid, 8);
                return true;
            }
        }
        // Unmatched packets go on to the next filter.
        return false;
    }
}
