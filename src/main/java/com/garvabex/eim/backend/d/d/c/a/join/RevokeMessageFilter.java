/*
 * Reports MESSAGE_REVOKE notices from "chat", "muc" or "group" senders through onMessageRevoked.
 * It passes the revoked message's mid and the ConversationType ordinal that matches the fromapp.
 * Matching revokes stop the chain. Every other packet, or a failure while reading, returns false.
 */
package com.garvabex.eim.backend.d.d.c.a.join;

import android.util.Log;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * it is process the received message revocations in chat, muc and group conversations
 * <p/>
 * RevokeMessageFilter.
 */
public class RevokeMessageFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {

        PacketExtension extype = packet.getExtension("extype", ""); //$NON-NLS-1$
        if (extype != null) {
            String fromapp = packet.getFromapp();
            // fromapp is compared exactly, so case or extra text fails the match; a null fromapp
            // also fails.
            if ("chat".equals(fromapp) || "muc".equals(fromapp) || "group".equals(fromapp)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                // The value passed on is the enum ordinal, so reordering ConversationType
                // constants changes what the listener receives.
                int msgType = 0;
                if ("group".equals(fromapp)) { //$NON-NLS-1$
                    msgType = ConversationType.GROUP_CHAT.ordinal();
                } else if ("muc".equals(fromapp)) { //$NON-NLS-1$
                    msgType = ConversationType.MUC_CHAT.ordinal();
                } else {
                    msgType = ConversationType.CHAT.ordinal();
                }
                String strExtype = extype.toXML().replace("<extype>", "").replace("</extype>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                // strMid stays empty when the packet has no mid extension, and that empty string
                // is still reported.
                String strMid = ""; //$NON-NLS-1$
                if (MsgType.getMsgType(strExtype).equals(MsgType.MESSAGE_REVOKE)) {
                    try {
                        PacketExtension umidPack = packet.getExtension("umid", ""); //$NON-NLS-1$
                        if (umidPack != null) {
                            umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                        }
                        PacketExtension avatarPack = packet.getExtension("mid", ""); //$NON-NLS-1$
                        if (avatarPack != null) {
                            strMid = avatarPack.toXML().replace("<mid>", "").replace("</mid>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }
                        // The listener receives only the mid and the conversation ordinal.
                        listener.onMessageRevoked(strMid, msgType);

                        return true;
                    } catch (Exception e) {
                        // Logs the exception message and falls through to return false.
                        Log.e("解析节点出错", e.getMessage());
                    }
                } else {
                    // Other extype values leave the packet to later filters.
                    return false;
                }
            }
        }
        return false;
    }

}
