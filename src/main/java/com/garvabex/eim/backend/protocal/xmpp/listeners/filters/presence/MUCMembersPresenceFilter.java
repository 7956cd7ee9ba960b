/*
 * Refreshes a room's member list. The XML of the eim:muc:members extension gives both an md5
 * value, via parseGroupMd5, and the member list, via parseMUCMemberss. A subject may come from the
 * second extension on the packet. All of it goes to onMUCMembersRefresh, and any packet with this
 * extension counts as handled.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence;

import com.garvabex.eim.backend.protocal.xmpp.XmppGroup;
import com.garvabex.eim.backend.protocal.xmpp.extension.SimpleTextPacketExtension;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class MUCMembersPresenceFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        PacketExtension usersExtension = packet.getExtension("x",
                "eim:muc:members");
        if (usersExtension != null) {
            // If the extension is not a SimpleTextPacketExtension, fromJid and xml stay empty, and
            // both are still parsed and reported.
            String fromJid = "";
            String xml = "";
            // 房间成员列表
            if (usersExtension instanceof SimpleTextPacketExtension) {
            	SimpleTextPacketExtension usersTextPack = (SimpleTextPacketExtension) usersExtension;
            	fromJid = JidUtil.getDisplayJID(packet.getFrom());
                String userJid = EimSmackWrapper.getUserJid();
                if (fromJid.equals(userJid)) {
                	fromJid = JidUtil.getDisplayJID(packet.getTo());
                }
                xml = usersTextPack.toXML();
            }

            String md5 = XmppGroup.parseGroupMd5(xml);
            List<RoomUserVO> users = XmppGroup.parseMUCMemberss(fromJid, xml);
            String subject = null;
            // The subject is taken from the second element in the packet's extension collection by
            // iteration order, with x and subject tags stripped literally. It stays null when the
            // packet has only one extension.
            if(packet.getExtensions().size() > 1) {
                PacketExtension packSubject = (PacketExtension) packet.getExtensions().toArray()[1];
                if(packSubject != null) {
                    subject = packSubject.toXML().replace("<x>", "").replace("</x>", "").replace("<subject>", "").replace("</subject>", "");
                }
            }
            // The refresh is sent even when the parsed list is empty.
            listener.onMUCMembersRefresh(fromJid, users, md5,subject);
            isHandle = true;
        } 
        return isHandle;
    }
}
