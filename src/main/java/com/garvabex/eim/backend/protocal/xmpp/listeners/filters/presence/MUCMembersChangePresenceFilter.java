/*
 * Reports member changes for a room. The eim:muc:changemembers extension is parsed with
 * XmppGroup.parseMUCNewMembers and the resulting list goes to onMUCMembersChanged with the room id
 * and the sender's account. The room id comes from to when the bare sender equals the value
 * returned by EimSmackWrapper.getUserJid. Any packet carrying this extension counts as handled.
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

public class MUCMembersChangePresenceFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        PacketExtension usersExtension = packet.getExtension("x",
                "eim:muc:changemembers");
        if (usersExtension != null) {
            // 房间内用户的变化情况比如new,join,apply
            if (usersExtension instanceof SimpleTextPacketExtension) {
                SimpleTextPacketExtension op = (SimpleTextPacketExtension) usersExtension;
                String fromJid= JidUtil.getDisplayJID(packet.getFrom());
                String fromUserId= JidUtil.getGroupUserAcount(packet.getFrom());
                String userJid = EimSmackWrapper.getUserJid();
                if (fromJid.equals(userJid)) {
                   // The comparison uses EimSmackWrapper.getUserJid as returned, so it matches
                   // only when that value equals the bare sender.
                   fromJid = JidUtil.getDisplayJID(packet.getTo());
                }

                List<RoomUserVO> users = XmppGroup.parseMUCNewMembers(fromJid,
                        op.toXML());
                // An empty parse result sends no callback but still returns true.
                if (users.size() > 0) {
                    listener.onMUCMembersChanged(fromJid, fromUserId, users);
                }
            }
            // This is true even when the extension is not a SimpleTextPacketExtension and nothing
            // was parsed.
            isHandle = true;
        } 
        return isHandle;
    }
}
