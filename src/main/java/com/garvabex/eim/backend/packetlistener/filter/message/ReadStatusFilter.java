/*
 * Turns receipt messages into numeric states passed to onStateChange for a mid and umid pair. The
 * states are 4 for SENT2SERVER, 6 for SENT2TARGET, and 8 for TARGETREAD. SENT2TARGET reports only
 * when the value getGroupUserAcount takes from the to address equals "Android". Extension values
 * are read by stripping literal tags from toXML. Each of the three extypes returns true, so the
 * packet leaves the chain even when nothing was reported; any other packet returns false.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 处理已读包
 */
public class ReadStatusFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension pe = packet.getExtension("extype", "");
        if (pe != null) {
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", "");

            if (MsgType.getMsgType(extype).equals(MsgType.SENT2SERVER)) {
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");
                clientListener.onStateChange(mid, umid, 4);

                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.SENT2TARGET)) {
                Message msg = (Message)packet;
                String res = JidUtil.getGroupUserAcount(msg.getTo());
                // A null result from getGroupUserAcount fails this comparison, and no state is
                // reported.
                if ("Android".equals(res)) {
                    String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                    String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");
                    clientListener.onStateChange(mid, umid, 6);
                }

                return true;
            } else if (MsgType.getMsgType(extype).equals(MsgType.TARGETREAD)) {
                String mid = packet.getExtension("mid", "").toXML().replace("<mid>", "").replace("</mid>", "");
                String umid = packet.getExtension("umid", "").toXML().replace("<umid>", "").replace("</umid>", "");

                // A read receipt is reported as a state code here rather than with a read time.
                clientListener.onStateChange(mid, umid, 8);

                return true;
            }
        }
        return false;
    }

}
