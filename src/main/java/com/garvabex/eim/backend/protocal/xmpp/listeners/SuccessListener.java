/*
 * On SASL success, strips the success element's tags from the packet XML. Any inner text is passed
 * to the login-success callback.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

public class SuccessListener extends BaseListener implements PacketListener {

    @Override
    public void processPacket(Packet packet) {
        SASLMechanism.Success suc = (SASLMechanism.Success) packet;
        String text = suc.toXML().replace("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">", "").replace("</success>", "");
        // An empty success element leaves nothing after stripping, so no callback is made.
        if (text != null && text.length() > 0) {
            listener.onLoginSuccess(text);
        }
    }
}
