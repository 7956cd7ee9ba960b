/*
 * Handles the eim:muc:changemembers extension. It resolves the room JID and the sending member's
 * account from the packet, then parses the affiliation user list from the extension XML with
 * MucXmlUtil. A non-empty list is passed to notifyMembersChanged.
 */
package com.garvabex.eim.backend.xmpp.packetlistener.filter.handler.group.muc;

import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.xmpp2.MucXmlUtil;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.backend.session.Session2;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;

/**
 * 群成员变更通知
 */
public class MucChangeMembersHandler extends PacketFilter2 {

    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        boolean accept = false;

        PacketExtension usersExtension = packet.getExtension("x", "eim:muc:changemembers");
        if (null != usersExtension) {

            // The packet is claimed as soon as the extension exists, even when it is not a
            // BaseXmlExtension or yields no users.
            accept = true;

            if (usersExtension instanceof BaseXmlExtension) {
                BaseXmlExtension op = (BaseXmlExtension) usersExtension;
                String fromJid = JidUtil.getDisplayJID(packet.getFrom());
                String fromUserId = JidUtil.getGroupUserAcount(packet.getFrom());

                // When the from address equals the current user's JID, the room is taken from the
                // to address instead.
                if (fromJid.equals(Session2.getUserJid())) {
                    fromJid = JidUtil.getDisplayJID(packet.getTo());
                }
                List<RoomUserVO> users = MucXmlUtil.parseAffiliationUsers(fromJid, op.toXML());
                if (users.size() > 0) {
                    MucChangeMembersHandler.notifyMembersChanged(fromJid, fromUserId, users);
                }
            }
        }

        return accept;
    }
}
