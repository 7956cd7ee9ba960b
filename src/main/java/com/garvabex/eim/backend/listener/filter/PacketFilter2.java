package com.garvabex.eim.backend.listener.filter;

import com.garvabex.eim.backend.listener.ListenerHolder;

import org.jivesoftware.smack.packet.Packet;

/**
 * 比原来的PacketFilter多了一个回调接口，在所有消息通知里直接回调服务分发层接口。
 * <p/>
 * PacketFilter2.
 */
public abstract class PacketFilter2 extends ListenerHolder {

    /**
     * boolean accept
     * <p/>
     * @param packet packet
     * @return true if the packet was handled and the chain should stop
     */
    public abstract boolean accept(Packet packet);

}
