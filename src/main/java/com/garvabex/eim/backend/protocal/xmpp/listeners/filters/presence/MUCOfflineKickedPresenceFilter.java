/*
 * Treats MUC error replies as the user being kicked while offline. Only packets carrying an error
 * and the muc extension qualify, and only when the error code is 404, 406 or 407. The room id then
 * goes to onMUCSelfKickedOffline and true is returned; every other packet returns false.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public class MUCOfflineKickedPresenceFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        if (packet.getError() != null) {
            PacketExtension pack = packet.getExtension("x", "http://jabber.org/protocol/muc");
            if (pack != null) {
                int statusCode = packet.getError().getCode();
                if (statusCode == 407 || statusCode == 404 || statusCode == 406) {
                	// from和to都可以获取真实的房间id，用其中一个即可
                    String fromJid = JidUtil.getDisplayJID(packet.getFrom());
                    String userJid = EimSmackWrapper.getUserJid();
                    // If the bare sender equals the value from EimSmackWrapper.getUserJid, the
                    // room id is taken from to instead.
                    if (fromJid.equals(userJid)) {
                        fromJid = JidUtil.getDisplayJID(packet.getTo());
                    }
                    listener.onMUCSelfKickedOffline(fromJid);
                    return true;
                }
            }
        }
        return false;
    }
}
