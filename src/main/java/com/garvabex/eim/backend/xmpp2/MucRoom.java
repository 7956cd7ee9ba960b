/*
 * Wraps a Smack multi-user chat room so that invitations to it can be sent as one message.
 * sendInvites builds a message from the session user's JID with the muc app markers.
 * sendInviteMessage then addresses it to the room, attaches one invite per user, sends it and
 * waits for a presence reply from the room.
 */
package com.garvabex.eim.backend.xmpp2;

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

/**
 * 群房间（群聊）xmpp MultiUserChat的实现类
 */
public class MucRoom extends MultiUserChat
{

    /**
     * 与服务器连接对象
     */
    private Connection connection;

    /**
     * 房间JID
     */
    private String roomJid;

    /**
     * 构造函数
     * 
     * @param connection 连接实例
     * @param roomJid 房间jid
     */
    public MucRoom(Connection connection, String roomJid)
    {
        // The connection and room JID are also kept locally so the invite path can send packets
        // and build its reply filter.
        super(connection, roomJid);
        this.connection = connection;
        this.roomJid = roomJid;
    }

    /**
     * 释放资源
     */
    public void release()
    {
        try
        {
            // Delegates to the parent's finalize; any Throwable it raises is printed and not
            // passed on.
            super.finalize();
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送邀请
     * 
     * @param userJIDList
     * @param subject
     * @throws Exception
     */
    public void sendInvites(List<String> userJIDList, String subject) throws Exception
    {
        try
        {
            Message message = new Message();
            // The sender resource is fixed to Android after the session user's JID.
            message.setFrom(Session2.getUserJid() + "/Android");
            // Both app markers use APP_MUC, the same markers joinRoom puts on a non-group
            // presence.
            message.setToapp(MucXmlUtil.APP_MUC);
            message.setFromapp(MucXmlUtil.APP_MUC);
            sendInviteMessage(message, userJIDList);
        }
        catch (Exception e)
        {
            throw e;
        }
    }
    
    /**
     * 发送邀请信息
     * @param message
     * @param userJidList
     * @throws Exception
     */
    private void sendInviteMessage(Message message, List<String> userJidList) throws Exception
    {
        try
        {
            message.setTo(roomJid);
            InviteBundle mucUser = new InviteBundle();
            // 循环被邀请人，添加扩展属性
            for (String userId : userJidList)
            {
                // Each JID in the list becomes one invite inside a single InviteBundle, so an
                // empty list sends the message with no invites added.
                MUCUser.Invite invite = new MUCUser.Invite();
                invite.setTo(userId);
                mucUser.addInvite(invite);
            }
            message.addExtension(mucUser);
            connection.sendPacket(message);
            // The filter accepts only presence packets whose sender is the room JID followed by
            // the session user's name, which is the occupant address joinRoom gives this user.
            PacketFilter responseFilter = new AndFilter(new FromMatchesFilter(this.roomJid + "/"
                    + JidUtil.getUserName(Session2.getUserJid())),  new PacketTypeFilter(Presence.class));
            PacketCollector response = connection.createPacketCollector(responseFilter);
            // Blocks until such a presence arrives or the configured reply timeout passes; the
            // collector is then cancelled so it stops queuing packets.
            Presence presence = (Presence) response.nextResult(SmackConfiguration.getPacketReplyTimeout());
            response.cancel();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

}
