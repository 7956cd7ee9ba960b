/*
 * Treats any packet with an x extension in the MUC user namespace as a group invitation. It
 * reports the display JID of from, the to address, the value getGroupUserAcount takes from from,
 * and the subject if the packet is a Message, through onRoomEvent. It then returns true. When
 * fromapp contains "group", it also calls onPing.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 邀请消息
 */
public class GroupInviteFilter extends PacketFilter2 {

    /**
     * 数据包过滤
     * 
     * @return boolean
     */
    @Override
    public boolean accept(Packet packet) {
        return handleInvite(packet);
    }

    /**
     * 处理邀请
     * 
     * @return boolean
     */
    private static boolean handleInvite(Packet packet) {
        boolean result = false;
        PacketExtension pack = packet.getExtension("x", "http://jabber.org/protocol/muc#user");

        if (pack != null) {
            String fromJID = com.garvabex.eim.framework.util.JidUtil.getDisplayJID(packet.getFrom());
            String invitedUserId = com.garvabex.eim.framework.util.JidUtil.getGroupUserAcount(packet.getFrom());
            String subject = "";
            // Packets that are not Messages report an empty subject. A Message without a subject
            // passes whatever getSubject returns.
            if (packet instanceof Message) {
                subject = ((Message)packet).getSubject();
            }
            clientListener.onRoomEvent(fromJID, packet.getTo(), invitedUserId,
                subject);
            result = true;
            // onPing fires only after onRoomEvent, and only for apps whose name contains "group".
            if (packet.getFromapp().contains("group")) {
                clientListener.onPing();
            }
        }
        return result;
    }

}
