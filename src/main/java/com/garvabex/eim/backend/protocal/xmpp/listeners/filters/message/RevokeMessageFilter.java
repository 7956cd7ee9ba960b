/*
 * Handles message-revoke notices for chat, muc and group traffic. When extype maps to
 * MESSAGE_REVOKE, the fromapp value is turned into a ConversationType ordinal and the mid is read
 * from its extension. Both are passed to onReceivedrevoke. Any exception raised while this runs is
 * logged, and the method then returns false.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message;

import android.util.Log;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 解析消息撤回
 */
public class RevokeMessageFilter extends BaseFilter {

    @Override
    public boolean onPacket(Packet packet) {
        boolean isHandle = false;
        PacketExtension extype = packet.getExtension("extype", "");
        if (extype != null) {
            String fromapp = packet.getFromapp();
            // Packets from any other fromapp value, including null, are left unhandled.
            if ("chat".equals(fromapp) 
                    || "muc".equals(fromapp)
                    || "group".equals(fromapp)) {
            	
            	// The number passed on is the enum ordinal, so reordering ConversationType changes
            	// the values the listener receives.
            	int msgType;
            	if ("group".equals(fromapp)) {
            		msgType = ConversationType.GROUP_CHAT.ordinal();
            	} else if ("muc".equals(fromapp)) {
            		msgType = ConversationType.MUC_CHAT.ordinal();
            	} else {
            		msgType = ConversationType.CHAT.ordinal();
            	}
            	
                String strExtype = extype.toXML().replace("<extype>", "")
                        .replace("</extype>", "");
                if (MsgType.getMsgType(strExtype).equals(MsgType.MESSAGE_REVOKE)) {
                	
                    try {
                        // strMid stays empty when there is no mid extension, and the listener is
                        // still called with "".
                        String strMid = "";
                        PacketExtension umidPack = packet.getExtension("umid", "");
                        if (umidPack != null) {
                    		umidPack.toXML().replace("<umid>", "").replace("</umid>", "");
                    	}
                        PacketExtension avatarPack = packet.getExtension("mid", "");
                        if (avatarPack != null) {
                    		strMid = avatarPack.toXML().replace("<mid>", "").replace("</mid>", "");
                    	}
                        
                        listener.onReceivedrevoke(strMid,msgType);//+消息id
                        // isHandle is set only after the callback returns; if the callback throws,
                        // the catch below runs and false is returned.
                        isHandle = true;
                    } catch (Exception e) {
                        Log.e("解析节点出错", e.getMessage());
                    }
                }
            } 
        }
        return isHandle;
    }
}
