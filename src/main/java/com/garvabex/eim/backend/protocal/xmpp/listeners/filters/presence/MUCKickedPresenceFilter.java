/*
 * Interprets MUC user presence for kick, removal, self-quit and member-added events.
 * processGroupPresence reads affiliation, role, jid and status from the MUCUser extension and
 * tries its cases in order. Status 201 stops with no callback. Status 321 with affiliation none
 * goes to parseKicked, and status 307 with affiliation none can report a server kick. An
 * unavailable presence containing the userquit marker reports a self quit, and an unavailable
 * presence with affiliation none addressed to this user reports a removal. If none of these
 * returns, onMUCMemberAdded is called. onPacket always returns false.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * 
 * 房间在线用户被踢、被移除、离开房间<br>
 * 
 */
public class MUCKickedPresenceFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        // The false return is independent of whether any listener call was made.
        processGroupPresence(packet);
        return false;
    }

    /**
     * 其中包括::1.收到删除消息的通知(发出) 2.收到新的组员加入通知(添加组员)
     * 
     * @param packet 节包
     */
    private void processGroupPresence(Packet packet) {
        PacketExtension packetExtension = packet.getExtension("x", "http://jabber.org/protocol/muc#user");
        try {
            if (packetExtension instanceof MUCUser) {
                MUCUser mucPack = (MUCUser) packetExtension;
                // These stay empty when the extension has no item, so every affiliation test below
                // fails for such packets.
                String affiliation = "";
                String jid = "";
                String role = "";
                if (mucPack.getItem() != null) {
                    affiliation = mucPack.getItem().getAffiliation();
                    jid = mucPack.getItem().getJid();
                    role = mucPack.getItem().getRole();
                }

                String statusCode = "";
                if (mucPack.getStatus() != null) {
                    // status 存在的情况
                    statusCode = mucPack.getStatus().getCode();
                    // 状态码201不处理
                    if ("201".equals(statusCode)) {
                        return;
                    }
                }
                if ("none".equals(affiliation) && "321".equals(statusCode)) {
                    parseKicked(packet);
                    return;
                } else if ("none".equals(affiliation) && "307".equals(statusCode)) {
                    // 踢出被踢用户本人
                    String userJid = EimSmackWrapper.getUserJid();
                    // The server-kick callback fires only when to equals the bare form of this
                    // user's JID; otherwise nothing is reported.
                    if (packet.getTo().equals(JidUtil.getDisplayJID(userJid))) {
                        // 被服务端踢下线
                        listener.onMUCSelfKickedByServer(packet.getFrom());
                    }
                    return;
                } else {
                    // ass中退出房间时只发送一个节点<userquit>1</userquit>
                    Presence presence = (Presence) packet;
                    // A self quit needs three things: an unavailable type, role none, and the
                    // serialized packet containing the userquit marker at an index above 0. The
                    // Presence cast throws for other packet types, and the catch below handles
                    // that.
                    if (presence.getType() == Presence.Type.unavailable && role.equals("none") && packet.toXML() != null
                            && packet.toXML().indexOf("<userquit>1</userquit>") > 0) {// 自己退出房间
                        listener.onMUCSelfQuit(packet.getFrom(), jid);
                        return;
                    }
                    // 离线时被OpenFire服务器踢出房间,离线被踢只发送一个的Presence节点.
                    if ("none".equals(affiliation) && presence.getType() == Presence.Type.unavailable) {
                        String userJid = EimSmackWrapper.getUserJid();
                        // contains is used here, not equals, so a to value that only includes the
                        // bare user JID still matches.
                        if (presence.getTo().contains(JidUtil.getDisplayJID(userJid))) {
                            listener.onMUCRemovedByServer(packet.getFrom());
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // After an exception, execution continues into the member-added code below instead of
            // returning.
            e.printStackTrace();
        }

        // 以上排除完成房间操作交由另外的监听器处理，以下代码执行监听器处理完成的工作
        if (packetExtension != null) {
            String fromJID = JidUtil.getDisplayJID(packet.getFrom());
            // 入组行为操作者的用户名
            String invitedUserId = JidUtil.getGroupUserAcount(packet.getFrom());
            String subject = "";
            if (packet instanceof Message) {
                subject = ((Message) packet).getSubject();
            }
            listener.onMUCMemberAdded(fromJID, packet.getTo(), invitedUserId, subject);
        }
    }

    /**
     * 
     * 解析被踢名单
     * 
     * @param packet 节点信息
     */
    private void parseKicked(Packet packet) {
       // Only called when affiliation is none, which requires getItem to be non-null, so the item
       // reads below do not see a null item.
       String userJid= EimSmackWrapper.getUserJid();
        // from为自己时，房间id取自to
        String fromJid =JidUtil.getDisplayJID(packet.getFrom());
        // Compared with the bare user JID. When from is this user, the room id comes from to.
        if (fromJid.equals(JidUtil.getDisplayJID(userJid))) {
            // When from is this user, the room id comes from to.
            fromJid=JidUtil.getDisplayJID(packet.getTo());            
        } 
        String kickedPerson = "";
        String actor = "";
        PacketExtension packetExtension = packet.getExtension("x",
                "http://jabber.org/protocol/muc#user");
        if (packetExtension instanceof MUCUser) {
            MUCUser mucUser = (MUCUser) packetExtension;
            kickedPerson = mucUser.getItem().getJid();
            actor = mucUser.getItem().getActor();
        }
        // The kick is reported only when both the room id and the kicked jid are non-empty. The
        // kicked jid must also differ from JidUtil.getUserName of the room id.
        if (!"".equals(fromJid) && !"".equals(kickedPerson)
                && !kickedPerson.equals(JidUtil.getUserName(fromJid))) {
            listener.onMUCKicked(fromJid, actor, kickedPerson);

        }
    }

}
