/*
 * Turns MUC error replies carrying error code 404, 406 or 407 into a room-inaccessible
 * notification for the room JID. Only those packets are claimed; every other packet falls through
 * to other filters.
 */
package com.garvabex.eim.backend.xmpp.packetlistener.filter.handler.group.muc;

import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.backend.session.Session2;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

/**
 * 
 * muc error
 * 
 */
public class MucErrorHandler extends PacketFilter2 {
    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        if (packet.getError() != null) {
            PacketExtension pack = packet.getExtension("x", "http://jabber.org/protocol/muc");
            if (pack != null) {
                // Uses the numeric code of the packet's error, and a packet with a different code
                // returns false.
                int statusCode = packet.getError().getCode();
                // 解散通知
                // 处理 无权限
                // 处理 非成员

                if (407 == statusCode || 404 == statusCode || 406 == statusCode) {
                    String fromJid = JidUtil.getDisplayJID(packet.getFrom());
                    // If the from address is the current user's own JID, the room comes from the
                    // to address.
                    if (fromJid.equals(Session2.getUserJid())) {
                        fromJid = JidUtil.getDisplayJID(packet.getTo());
                    }

                    MucChangeMembersHandler.notifyRoomInaccessible(fromJid);
                    return true;
                }

            }
        }
        return false;
    }
}
