/*
 * Handles the eim:muc:newmembers extension. It parses the affiliation users for the room from the
 * extension XML and takes the sender's id from the resource part of the from address. A non-empty
 * list goes to notifyNewMembers, and any packet with the extension is claimed.
 */
package com.garvabex.eim.backend.xmpp.packetlistener.filter.handler.group.muc;

import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

/**
 * 接收新邀请的用户
 * 
 */
public class MucNewMembersHandler extends PacketFilter2 {

    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        boolean accept = false;

        PacketExtension usersExtension = packet.getExtension("x", "eim:muc:newmembers");
        if (null != usersExtension) {

            accept = true;

            if (usersExtension instanceof BaseXmlExtension) {
                BaseXmlExtension userTextPack = (BaseXmlExtension) usersExtension;
                // The full from address, including any resource, is passed to the notification,
                // while parsing uses the display JID of the room.
                String fromJid = packet.getFrom();
                String roomId = JidUtil.getDisplayJID(fromJid);
                String fromUserId = "";
                // The member id is everything after the first slash, e.g. "room@conf/alice" gives
                // "alice"; without a slash it stays empty.
                if (fromJid.contains("/")) {
                    fromUserId = fromJid.substring(fromJid.indexOf("/") + 1, fromJid.length());
                }
                List<RoomUserVO> users = MucXmlUtil.parseAffiliationUsers(roomId, userTextPack.toXML());
                if (users.size() > 0) {
                    MucChangeMembersHandler.notifyNewMembers(fromJid, fromUserId, users);
                }
            }
        }

        return accept;
    }
}
