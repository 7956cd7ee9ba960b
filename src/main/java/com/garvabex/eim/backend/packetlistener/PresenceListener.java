/*
 * Routes presence packets through an ordered list of room-membership handlers and stops at the
 * first handler whose accept returns true. The constructor fixes the order: member list, new
 * member, member change, room error, then MUC user. processPacket is synchronized on the listener
 * instance, so packets delivered on different threads pass through the chain one at a time. Each
 * arrival is logged before dispatch. A packet no handler accepts is dropped with no further
 * action.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.backend.d.d.c.a.muc.MemberChangeHandler;
import com.garvabex.eim.backend.d.d.c.a.muc.MemberListHandler;
import com.garvabex.eim.backend.d.d.c.a.muc.MucUserHandler;
import com.garvabex.eim.backend.d.d.c.a.muc.NewMemberHandler;
import com.garvabex.eim.backend.d.d.c.a.muc.RoomErrorHandler;
import com.garvabex.eim.framework.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * state 包监听类
 */
public class PresenceListener extends ListenerSupport implements PacketListener {

    /**
     * 过滤器接口
     */
    List<PacketFilter2> filters = new LinkedList<PacketFilter2>();

    /**
     * 构造方法
     */
    public PresenceListener(){
        // The order of the adds below is the order in which handlers are tried, so an earlier
        // handler that accepts a packet hides it from the later ones.
        filters.clear();
        MemberListHandler membersFilter = new MemberListHandler();
        filters.add(membersFilter);
        NewMemberHandler mucMembersPresenceFilter = new NewMemberHandler();
        filters.add(mucMembersPresenceFilter);
        MemberChangeHandler changePresenceFilter = new MemberChangeHandler();
        filters.add(changePresenceFilter);
        RoomErrorHandler mucRoomChangePresenceFilter = new RoomErrorHandler();
        filters.add(mucRoomChangePresenceFilter);
        MucUserHandler kickedFilter = new MucUserHandler();
        filters.add(kickedFilter);

    }

    /**
     * 数据包处理
     */
    @Override
    public synchronized void processPacket(Packet packet) {
        Log.i("PresenceListener", "recv packet");
        for (PacketFilter2 filter : filters)
            if (filter.accept(packet)) {
                break;
            }

    }

}
