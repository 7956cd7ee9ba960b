package com.garvabex.eim.backend.listener;

import com.garvabex.eim.backend.xmpp.XmppConnectionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * Forwards received IQ packets to the connection manager.
 * <p/>
 * IqListener.
 */
public class IqListener extends ListenerHolder implements PacketListener {

    /** XmppConnectionManager. */
    XmppConnectionManager adaptee;

    /**
     * set adaptee.
     * 
     * @param adaptee 适配器.
     */
    public void setAdaptee(XmppConnectionManager adaptee) {
        this.adaptee = adaptee;
    }

    /*
     * (non-Javadoc)
     * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public void processPacket(Packet packet) {
        // setAdaptee must run before the first packet. The cast assumes this listener only
        // receives IQ packets.
        adaptee.handleIq((IQ) packet);
    }

}
