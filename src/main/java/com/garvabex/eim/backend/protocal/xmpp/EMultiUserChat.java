/*
 * Wraps the Smack multi-user chat so that room invitations go out as one Message carrying a MUC
 * user extension, and then waits for the room to send back the current user's own presence. The
 * public multiInvite sets the sender and the app routing attributes, then hands the message to the
 * private overload. That overload addresses the message to the room, adds one invite per JID,
 * sends it on the stored connection and blocks on a packet collector for up to the Smack reply
 * timeout.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.backend.protocal.xmpp.extension.MUCUserPacketExtension;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromMatchesFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * 对XMPP的MultiUserChat类做再封装
 * 
 */
public class EMultiUserChat extends MultiUserChat {

    /**
     * Room JID from the constructor; it is the invite target and the prefix of the sender the
     * collector waits for.
     */
    private String roomJid;

    /**
     * Kept alongside the superclass's copy so this class can send packets and register collectors
     * itself.
     */
    private Connection connection;

    public EMultiUserChat(Connection connection, String room) {
        super(connection, room);
        this.connection = connection;
        roomJid = room;

    }

    public void destroy() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 向群聊邀请成员
     * 
     * @param userJIDList 用户JID
     * @param subject 群主题
     * @throws Exception
     */
    public void multiInvite(List<String> userJIDList, String subject) throws Exception {
        try {
            Message message = new Message();
            // The sender is the current user's JID with the fixed resource "Android".
            message.setFrom(EimSmackWrapper.getUserJid() + "/Android");
            // Both routing attributes are "muc", the same value XmppGroup.presence writes for
            // rooms that are not group chats.
            message.setToapp("muc");
            message.setFromapp("muc");
            multiInvite(message, userJIDList);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 向群聊邀请成员
     * 
     * @param message 邀请时的message
     * @param userJidList 用户JID列表
     * @throws Exception
     */
    private void multiInvite(Message message, List<String> userJidList) throws Exception {
        try {
            message.setTo(roomJid);
            MUCUserPacketExtension mucUser = new MUCUserPacketExtension();

            // Every JID becomes its own Invite, and all of them share one extension, so a single
            // message carries every invitation; an empty list still sends a message whose
            // extension has no invites.
            for (String userId : userJidList) {
                MUCUser.Invite invite = new MUCUser.Invite();
                invite.setTo(userId);
                mucUser.addInvite(invite);
            }

            message.addExtension(mucUser);

            connection.sendPacket(message);

            // 发送邀请后等待房间回送本人的Presence
            PacketFilter responseFilter = new AndFilter(new FromMatchesFilter(roomJid + "/"
                    + JidUtil.getUserName(EimSmackWrapper.getUserJid())), new PacketTypeFilter(Presence.class));

            // The collector accepts only presence packets from room JID + "/" + the name JidUtil
            // derives from the current user's JID, so it matches the room's echo of this user and
            // nothing else.
            PacketCollector response = connection.createPacketCollector(responseFilter);
            // Wait up to the number of milliseconds for this response.
            Presence presence = (Presence) response.nextResult(SmackConfiguration.getPacketReplyTimeout());

            // Cancelling unregisters the collector after nextResult returns, whether a presence
            // came or the timeout produced null.
            response.cancel();
        } catch (Exception e) {
            throw e;
        }
    }
}
