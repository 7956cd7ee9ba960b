/*
 * Watches every packet for the muc#user extension and turns it into group membership events.
 * Status 201 is ignored. The remaining checks run in order: a kick (affiliation none with 321),
 * self removal (none with 307), a member quitting (unavailable, role none, userquit marker), and
 * an unavailable notice sent to the user. Anything not handled by those checks, including after an
 * exception, is treated as an invitation. accept never claims a packet, so other filters still see
 * it.
 */
package com.garvabex.eim.backend.xmpp.packetlistener.filter.handler.group.muc;

import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.backend.session.Session2;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

/**
 * MucUser
 * 
 */
public class MucUserPacketHandler extends PacketFilter2 {
    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        processMucUser(packet);
        // Always false: this handler only observes packets.
        return false;
    }

    /**
     * 群成员信息处理,包括踢人,退出房间,被拉进房间
     * 
     * @param packet 消息主体
     */
    private void processMucUser(Packet packet) {
        PacketExtension packetExtension = packet.getExtension("x", "http://jabber.org/protocol/muc#user");

        try {
            if (packetExtension instanceof MUCUser) {
                MUCUser mucPack = (MUCUser) packetExtension;

                String affiliation = "", jid = "", role = "";
                if (mucPack.getItem() != null) {
                    affiliation = mucPack.getItem().getAffiliation();
                    jid = mucPack.getItem().getJid();
                    role = mucPack.getItem().getRole();
                }

                String statusCode = "";
                if (mucPack.getStatus() != null) {
                    statusCode = mucPack.getStatus().getCode();
                }

                // Returning here also skips the invitation branch below.
                if ("201".equals(statusCode)) {
                    return;
                }

                // 踢人
                if ("none".equals(affiliation) && "321".equals(statusCode)) {
                    // 我被踢或者我踢人
                    processKick(packet);
                    return;
                }

                // 自己退出房间
                if ("none".equals(affiliation) && "307".equals(statusCode)) {
                    String userJid = Session2.getUserJid();
                    // The self-left notification fires only when the to address equals the display
                    // form of the current user's JID.
                    if (packet.getTo().equals(JidUtil.getDisplayJID(userJid))) {
                        MucChangeMembersHandler.notifySelfLeft(packet.getFrom());
                    }
                    return;
                }

                // 有人退出房间
                Presence presence = (Presence) packet;
                if (presence.getType() == Presence.Type.unavailable && role.equals("none") && packet.toXML() != null
                    && packet.toXML().indexOf("<userquit>1</userquit>") > 0) {
                    MucChangeMembersHandler.notifyMemberQuit(packet.getFrom(), jid);
                    return;
                }

                // 发给自己的非成员不可用通知
                if ("none".equals(affiliation) && presence.getType() == Presence.Type.unavailable) {
                    String userJid = Session2.getUserJid();
                    // Uses contains, so a to address with a resource still matches the user's
                    // display JID.
                    if (presence.getTo().contains(JidUtil.getDisplayJID(userJid))) {
                        MucChangeMembersHandler.notifySelfUnavailable(packet.getFrom());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed, and processing continues with the invitation branch.
            e.printStackTrace();
        }

        // 新邀请的人处理
        if (packetExtension != null) {
            String fromJID = JidUtil.getDisplayJID(packet.getFrom());
            String invitedUserId = JidUtil.getGroupUserAcount(packet.getFrom());
            String subject = "";
            if (packet instanceof Message) {
                subject = ((Message) packet).getSubject();
            }
            MucChangeMembersHandler.notifyInvited(fromJID, packet.getTo(), invitedUserId, subject);
        }
    }

    /**
     * 处理踢人请求,包括踢人,和被踢
     * 
     * @param packet packet
     */
    private void processKick(Packet packet) {

        String userJid = Session2.getUserJid();

        String fromJid = JidUtil.getDisplayJID(packet.getFrom());

        // When the packet comes from the user's own JID, the room is taken from the to address.
        if (fromJid.equals(JidUtil.getDisplayJID(userJid))) {
            fromJid = JidUtil.getDisplayJID(packet.getTo());
        }

        String kickedPerson = "", actor = "";
        PacketExtension packetExtension = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
        if (packetExtension instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) packetExtension;
            // The kicked JID and the actor both come from the extension's item.
            kickedPerson = mucUser.getItem().getJid(); // 被踢人的名字
            actor = mucUser.getItem().getActor(); // 踢人者的名字
        }

        // Notifies only when the room is known, the kicked JID is non-empty, and that JID differs
        // from JidUtil.getUserName of the room JID.
        if (!"".equals(fromJid) && !"".equals(kickedPerson) && !kickedPerson.equals(JidUtil.getUserName(fromJid))) {
            MucChangeMembersHandler.notifyMemberKicked(fromJid, actor, kickedPerson);
        }
    }
}
