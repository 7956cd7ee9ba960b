/*
 * Recognizes message revocations from the chat, muc and group apps whose extype maps to
 * MESSAGE_REVOKE. It reports the revoked mid, with a conversation type, through onRetryCount. The
 * conversation type is the ordinal of the matching ConversationType constant, so reordering that
 * enum changes the numbers sent. A handled revoke returns true. A missing extype, any other
 * fromapp or extype, or an exception during handling returns false.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import android.util.Log;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 撤消消息过滤器
 */
public class RevokeMessageFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension extype = packet.getExtension("extype", "");
        if (extype != null) {

            // 判断是否撤消消息
            String fromapp = packet.getFromapp();
            // Only these three fromapp values are considered; a null fromapp fails all three
            // checks.
            if ("chat".equals(fromapp) || "muc".equals(fromapp) || "group".equals(fromapp)) {
                int msgType;
                if ("group".equals(fromapp)) {
                    msgType = ConversationType.GROUP_CHAT.ordinal();
                } else if ("muc".equals(fromapp)) {
                    msgType = ConversationType.MUC_CHAT.ordinal();
                } else {
                    // Any fromapp of "chat" reaches this branch, so one-to-one revokes use the
                    // CHAT ordinal.
                    msgType = ConversationType.CHAT.ordinal();
                }
                String strExtype = extype.toXML().replace("<extype>", "").replace("</extype>", "");
                String strMid = "";
                if (MsgType.getMsgType(strExtype).equals(MsgType.MESSAGE_REVOKE)) {
                    try {
                        PacketExtension umidPack = packet.getExtension("umid", "");
                        if (umidPack != null) {
                            umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                        }
                        PacketExtension avatarPack = packet.getExtension("mid", "");
                        if (avatarPack != null) {
                            strMid = avatarPack.toXML().replace("<mid>", "").replace("</mid>", "");
                        }
                        // A revoke without a mid extension reports an empty string as the mid.
                        clientListener.onRetryCount(strMid, msgType);
                        return true;
                    } catch (Exception e1) {
                        // The failure is logged and the method falls through to return false, so
                        // later filters see the packet.
                        Log.e("解析节点出错", e1.getMessage());
                    }
                }
            }
        }
        return false;
    }

}
