/*
 * Forwards every IQ packet to the connection manager supplied through setAdaptee. setAdaptee must
 * be called before packets arrive, because processPacket dereferences the field without a check.
 * The cast assumes only IQ packets are routed here.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * iq 包监听类
 */
public class IqListener extends ListenerSupport implements PacketListener {

    /**
     * 数据对象
     */
    XmppConnectionManager adaptee;

    /**
     * 设置数据对象
     */
    public void setAdaptee(XmppConnectionManager adaptee) {
        this.adaptee = adaptee;
    }

    /**
     * 数据包处理
     */
    @Override
    public void processPacket(Packet packet) {
        // A null adaptee at this point throws NullPointerException inside the packet callback.
        adaptee.handleIq((IQ)packet);

    }

}
