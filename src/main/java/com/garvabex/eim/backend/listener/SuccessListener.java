package com.garvabex.eim.backend.listener;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * Passes the text carried by a SASL success packet to the client listener.
 * <p/>
 * SuccessListener.
 */
public class SuccessListener extends ListenerHolder implements PacketListener {

    @Override
    public void processPacket(Packet packet) {
        SASLMechanism.Success suc = (SASLMechanism.Success) packet;
        // Only this exact opening tag and the closing tag are removed. For example, <success
        // xmlns="urn:ietf:params:xml:ns:xmpp-sasl">abc</success> yields abc.
        String text = suc.toXML().replace("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">", "")
                .replace("</success>", "");
        // An empty success element gives an empty string, and then no callback is made.
        if (text != null && text.length() > 0) {
            listener.onLoginSuccess(text);
        }
    }
}
