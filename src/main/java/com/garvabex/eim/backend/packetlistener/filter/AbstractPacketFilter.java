/*
 * Base for packet filters that reach the client listener through ListenerSupport. accept returns
 * true when the filter has handled the packet.
 */
package com.garvabex.eim.backend.packetlistener.filter;

import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;

import org.jivesoftware.smack.packet.Packet;

public abstract class AbstractPacketFilter extends ListenerSupport {

    /**
     * 过滤数据包，返回true表示已处理
     */
    public abstract boolean accept(Packet packet);

}
