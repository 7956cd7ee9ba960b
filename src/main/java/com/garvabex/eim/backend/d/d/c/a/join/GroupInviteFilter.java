package com.garvabex.eim.backend.d.d.c.a.join;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * it is process the received group invitations
 * <p/>
 * GroupInviteFilter.
 */
public class GroupInviteFilter extends PacketFilter2 {

    /**
     * 处理MUC群邀请
     * <p/>
     * handleInvite
     * @param packet Packet
     * @return true if the packet carries a MUC user extension
     */
    private static boolean handleInvite(Packet packet) {
        // MUC invitation
        PacketExtension pack = packet.getExtension("x", "http://jabber.org/protocol/muc#user"); //$NON-NLS-1$ //$NON-NLS-2$
        // Any packet with a muc#user x extension is treated as an invitation and stops the chain.
        if (pack != null) {
            String fromJID = JidUtil.getDisplayJID(packet.getFrom());
            String invitedUserId = JidUtil.getGroupUserAcount(packet.getFrom());
            String subject = ""; //$NON-NLS-1$
            if (packet instanceof Message) {
                subject = ((Message) packet).getSubject();
            }
            // getFromapp() must be non-null here. Both branches report the same event; a fromapp
            // containing "group" also calls onRoomListChanged.
            if (packet.getFromapp().contains("group")) { //$NON-NLS-1$
                listener.onJoinedRoom(fromJID, packet.getTo(), invitedUserId, subject);
                listener.onRoomListChanged();
            } else {
                listener.onJoinedRoom(fromJID, packet.getTo(), invitedUserId, subject);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean accept(Packet packet) {
        return handleInvite(packet);
    }

}
