package com.garvabex.eim.backend.d.d.c.a.join;

import android.annotation.SuppressLint;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.util.JidUtil;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * it is process the received app notices and feeds
 * <p/>
 * FeedFilter.
 */
@SuppressLint("NewApi")
public class FeedFilter extends PacketFilter2 {

    @Override
    public boolean accept(Packet packet) {
        PacketExtension pe = packet.getExtension("extype", ""); //$NON-NLS-1$
        if (pe != null) {
            String extype = pe.toXML().replace("<extype>", "").replace("</extype>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            // An extype packet may lack umid; umid is null then, and only APP_NOTICE needs it
            // before the listener is called.
            PacketExtension um = packet.getExtension("umid", ""); //$NON-NLS-1$ //$NON-NLS-2$
            String umid = um == null ? null : um.toXML().replace("<umid>", "").replace("</umid>", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // For both APP_NOTICE and FEED, the chain stops only if the listener answers true. A
            // false answer or missing appdata lets later filters try.
            if (MsgType.getMsgType(extype).equals(MsgType.APP_NOTICE)) {
                // APP_NOTICE passes the bare sender JID, while FEED below passes the full from
                // value.
                String fromId = JidUtil.getDisplayJID(packet.getFrom());
                PacketExtension appDataExtension = packet.getExtension("appdata", ""); //$NON-NLS-1$ //$NON-NLS-2$
                if (appDataExtension != null && umid != null) {
                    String jsonAppData = appDataExtension.toXML().replace("<appdata>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</appdata>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    return listener.onAppMessage(fromId, umid, jsonAppData);
                }
            } else if (MsgType.getMsgType(extype).equals(MsgType.FEED)) {

                PacketExtension appDataExtension = packet.getExtension("appdata", ""); //$NON-NLS-1$ //$NON-NLS-2$
                if (appDataExtension != null) {
                    String jsonAppData = appDataExtension.toXML().replace("<appdata>", "") //$NON-NLS-1$ //$NON-NLS-2$
                            .replace("</appdata>", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    return listener.onAppEvent(packet.getFrom(), jsonAppData);
                }
            }
        }

        return false;
    }
}
