/*
 * Extracts the body of a SASL success element and passes it to the client listener as text. The
 * body is found by removing the literal opening tag, including the SASL namespace, and the closing
 * tag from the packet's XML.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * 授权登录成功监听类
 */
public class SaslSuccessListener extends ListenerSupport implements PacketListener {

    /**
     * 数据包处理(登录成功)
     */
    @Override
    public void processPacket(Packet packet) {
        SASLMechanism.Success suc = (SASLMechanism.Success)packet;
        String text = suc.toXML().replace("<success xmlns=\"urn:ietf:params:xml:ns:xmpp-sasl\">", "")
            .replace("</success>", "");

        // An empty success element strips down to an empty string, and then no text callback is
        // made.
        if (text != null && text.length() > 0) {

            clientListener.onText(text);

        }
    }

}
