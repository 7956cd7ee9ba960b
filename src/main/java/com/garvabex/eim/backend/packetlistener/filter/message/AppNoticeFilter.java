/*
 * Claims messages whose extype marks an app notice or a feed and passes their appdata JSON to the
 * client listener; the listener's verdict becomes the filter result. Each extension value is read
 * by stripping its literal wrapper tags from toXML, so <extype>X</extype> becomes X. App notices
 * go to isAllowedFor with the sender's display JID and the umid. Feeds go to isAllowed with the
 * raw from address. A missing extype, a missing appdata, or any other type returns false.
 */
package com.garvabex.eim.backend.packetlistener.filter.message;

import android.annotation.SuppressLint;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 应用消息提醒过滤
 */
@SuppressLint("NewApi")
public class AppNoticeFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension pe = packet.getExtension("extype", "");
        if (pe != null) {
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", "");
            // umid is looked up before the type is checked but is only used in the app notice
            // branch.
            PacketExtension um = packet.getExtension("umid", "");
            // 应用通知消息
            if (MsgType.getMsgType(extype).equals(MsgType.APP_NOTICE)) {
                // Only an app notice needs the umid; one without it returns false.
                if (um == null) {
                    return false;
                }
                String umid = um.toXML().replace("<umid>", "").replace("</umid>", "");
                String fromId = com.garvabex.eim.framework.util.JidUtil.getDisplayJID(packet.getFrom());
                PacketExtension appDataExtension = packet.getExtension("appdata", "");
                if (appDataExtension != null) {
                    String jsonAppData =
                        appDataExtension.toXML().replace("<appdata>", "").replace("</appdata>", "");
                    // The listener's answer decides whether the chain stops here. When appdata is
                    // absent, control falls through to the final return false.
                    return clientListener.isAllowedFor(fromId, umid, jsonAppData);
                }
            } else if (MsgType.getMsgType(extype).equals(MsgType.FEED)) {
                PacketExtension appDataExtension = packet.getExtension("appdata", "");
                if (appDataExtension != null) {
                    String jsonAppData =
                        appDataExtension.toXML().replace("<appdata>", "").replace("</appdata>", "");
                    // Unlike the app notice path, this path passes the full from address rather
                    // than its display JID.
                    return clientListener.isAllowed(packet.getFrom(), jsonAppData);
                }

            }
        }
        return false;
    }

}
