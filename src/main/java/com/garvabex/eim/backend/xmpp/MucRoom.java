/*
 * Extends Smack's MultiUserChat to send one invitation message that covers several users. invite
 * builds a message from the session user with muc app attributes. sendInvites addresses it to the
 * room, attaches one invite per JID in an InviteBundle and sends it. It then waits for a presence
 * from the room under the user's own nickname before returning.
 */
package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.backend.iq.ext.InviteBundle;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.backend.session.Session2;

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

public class MucRoom extends MultiUserChat{
    
    /**
     * Kept alongside the superclass so that sendInvites can send the message and register the
     * reply collector itself.
     */
    private Connection connection;
    private String roomJid;
    
    public MucRoom(Connection connection, String roomName) {
        super(connection, roomName);
        this.connection = connection;
        this.roomJid = roomName;
    }
    
    public void dispose() {
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    
    public void invite(List<String> userJIDList, String reason) throws Exception {
        
        try {
            Message message = new Message();
            // The sender is the session user's JID with the fixed resource Android.
            message.setFrom(Session2.getUserJid() + "/Android");
            message.setToapp("muc");
            message.setFromapp("muc");
            
            sendInvites(message, userJIDList);
        } catch (Exception e) {
            throw e;
        }
    }
    
    private void sendInvites(Message message, List<String> userJidList) throws Exception {
        try {
            message.setTo(roomJid);

            InviteBundle mucUser = new InviteBundle();
            // An empty list still sends the message, with a bundle that holds no invites.
            for (String userId : userJidList) {
                MUCUser.Invite invite = new MUCUser.Invite();
                invite.setTo(userId);
                mucUser.addInvite(invite);
            }
            message.addExtension(mucUser);
            connection.sendPacket(message);
            
          //create filter
            PacketFilter responseFilter = new AndFilter(new FromMatchesFilter(roomJid + "/" + JidUtil.getUserName(Session2.getUserJid())), new PacketTypeFilter(Presence.class));
              // The filter accepts only presences whose sender is roomJid plus a slash plus the
              // user name taken from the session JID, so presences from other occupants are not
              // collected.
              PacketCollector response = connection.createPacketCollector(responseFilter);
              // Blocks for up to Smack's packet reply timeout, and nextResult gives null if
              // nothing arrives in time; cancel then removes the collector from the connection.
              Presence presence = (Presence) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
              response.cancel();
        } catch (Exception e) {
            throw e;
        }
    }

}
