/*
 * Reports newly added room members. The eim:muc:newmembers extension is parsed against the room id
 * derived from the sender. A non-empty list goes to onMUCNewMembers together with the full sender
 * address and the text after its slash. Any packet carrying the extension is reported as handled.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence;

import com.garvabex.eim.backend.protocal.xmpp.XmppGroup;
import com.garvabex.eim.backend.protocal.xmpp.extension.SimpleTextPacketExtension;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.util.JidUtil;

import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 群新成员监听出<br>
 * 此filter监听的是eim:muc:newmembers标签<br>
 */
public class MUCNewMembersPresenceFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        PacketExtension usersExtension = packet.getExtension("x",
                "eim:muc:newmembers");
        if (usersExtension != null) {
            // 房间内用户的变化情况比如new,join,apply
            if (usersExtension instanceof SimpleTextPacketExtension) {
                SimpleTextPacketExtension userTextPack = (SimpleTextPacketExtension) usersExtension;

                String fromJid = packet.getFrom();
                String roomId = JidUtil.getDisplayJID(fromJid);
                String fromUserId = "";
                // The user id is the text after the first slash, e.g. "room@conf/alice" gives
                // "alice". It stays empty when there is no slash.
                if (fromJid.contains("/")) {
                    fromUserId = fromJid.substring(fromJid.indexOf("/") + 1,
                            fromJid.length());
                }
                List<RoomUserVO> users = XmppGroup.parseMUCNewMembers(roomId,
                        userTextPack.toXML());
                if (users.size() > 0) {
                    // The listener receives the full sender address, while the parse above used
                    // the bare room id.
                    listener.onMUCNewMembers(fromJid, fromUserId, users);
                }
            }
            isHandle = true;
        } 
        return isHandle;
    }

}
