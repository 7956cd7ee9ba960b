/*
 * Turns a SASL failure packet into an authentication result. The packet is cast to a SASL failure,
 * its condition string is read, and that condition is passed to the shared client listener's
 * onAuthResult.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * 失败登录监听类
 */
public class FailureLoginListener extends ListenerSupport implements PacketListener {

    /**
     * 标签
     */
    static String failureLoginTag = "FailureLogin";

    /**
     * 数据包处理(登录失败)
     */
    @Override
    public void processPacket(Packet packet) {
        // The cast assumes this listener only receives SASL failure packets; any other packet type
        // throws ClassCastException here.
        SASLMechanism.Failure fail = (SASLMechanism.Failure)packet;
        String reason = fail.getCondition();
        clientListener.onAuthResult(reason);

    }

}
