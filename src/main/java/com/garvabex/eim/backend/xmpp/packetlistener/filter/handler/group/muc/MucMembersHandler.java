/*
 * Processes the member list delivered in the eim:muc:members extension. MucXmlUtil reads an MD5
 * value and the users from the extension XML. A second extension carrying a subject, if present,
 * supplies the room subject. Room, users, md5 and subject then go to notifyMembers, and every
 * packet carrying the extension is claimed.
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
 * 所有群成员改变情况
 */
public class MucMembersHandler extends PacketFilter2 {

    /**
     * 包处理
     * 
     * @see com.garvabex.eim.backend.listener.filter.PacketFilter2#accept(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public boolean accept(Packet packet) {
        boolean accept = false;

        PacketExtension usersExtension = packet.getExtension("x", "eim:muc:members");
        if (null != usersExtension) {
            accept = true;
            // If the extension is not a BaseXmlExtension, both values stay empty and the empty
            // strings are still parsed and notified.
            String fromJid = "", xml = "";
            if (usersExtension instanceof BaseXmlExtension) {
                BaseXmlExtension usersTextPack = (BaseXmlExtension) usersExtension;
                fromJid = JidUtil.getDisplayJID(packet.getFrom());

                if (fromJid.equals(Session2.getUserJid())) {
                    fromJid = JidUtil.getDisplayJID(packet.getTo());
                }
                xml = usersTextPack.toXML();
            }
            String md5 = MucXmlUtil.parseMd5(xml);

            List<RoomUserVO> users = MucXmlUtil.parseUsers(fromJid, xml);

            String subject = null;

            // The search runs only when another extension exists. It skips the members extension
            // by identity and takes the first one whose XML contains "<subject>", so
            // "<x><subject>Team</subject></x>" gives "Team"; with no match, subject stays null.
            if (packet.getExtensions().size() > 1) {
                for (Object ext : packet.getExtensions()) {
                    PacketExtension packSubject = (PacketExtension) ext;
                    if (null != packSubject && packSubject != usersExtension
                        && packSubject.toXML().contains("<subject>")) {
                        subject =
                            packSubject.toXML().replace("<x>", "").replace("</x>", "").replace("<subject>", "").replace(
                                "</subject>", "");
                        break;
                    }
                }
            }
            MucChangeMembersHandler.notifyMembers(fromJid, users, md5, subject);

        }

        return accept;
    }
}
