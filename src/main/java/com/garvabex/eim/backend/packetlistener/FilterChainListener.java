/*
 * Sends each incoming message packet through an ordered chain of filters and stops at the first
 * filter whose accept returns true. The constructor builds the chain once, and processPacket walks
 * it in insertion order, so the order of adds decides which filter sees a packet first. The plain
 * chat filter is added last and returns false on every path. It therefore acts as the fallback
 * that receives any packet no earlier filter claimed. The list is an instance field, so each
 * listener instance has its own chain.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.protocol.xmpp2.listener.ListenerSupport;
import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.backend.protocol.xmpp2.listener.filter.message.ChatMessageFilter;
import com.garvabex.eim.backend.d.d.c.a.join.FeedFilter;
import com.garvabex.eim.backend.protocol.xmpp2.listener.filter.message.FriendRequestFilter;
import com.garvabex.eim.backend.protocol.xmpp2.listener.filter.message.GroupInviteFilter;
import com.garvabex.eim.backend.d.d.c.a.join.GroupJoinHandler;
import com.garvabex.eim.backend.protocol.xmpp2.listener.filter.message.GroupSubjectFilter;
import com.garvabex.eim.backend.d.d.c.a.join.MessageReceiptFilter;
import com.garvabex.eim.backend.protocol.xmpp2.listener.filter.message.RevokeMessageFilter;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * <p>
 * 过滤链监听类
 * </p>
 */
public class FilterChainListener extends ListenerSupport implements PacketListener {

    /**
     * 过滤器
     */
    List<PacketFilter2> filters = new LinkedList<PacketFilter2>();

    /**
     * 构造方法
     */
    public FilterChainListener(){
        // Dispatch order follows these adds: receipt, join, friend request, feed, invite, subject
        // and revoke, with the chat filter last as the catch-all.
        filters.clear();
        MessageReceiptFilter btCallbackFilter = new MessageReceiptFilter();
        filters.add(btCallbackFilter);
        GroupJoinHandler joinMessageFilter = new GroupJoinHandler();
        filters.add(joinMessageFilter);
        FriendRequestFilter friendAdd = new FriendRequestFilter();
        filters.add(friendAdd);
        FeedFilter feedMessageFilter = new FeedFilter();
        filters.add(feedMessageFilter);
        GroupInviteFilter groupFilter = new GroupInviteFilter();
        filters.add(groupFilter);
        GroupSubjectFilter groupSubjectFilter = new GroupSubjectFilter();
        filters.add(groupSubjectFilter);
        RevokeMessageFilter revokeMessageFilter = new RevokeMessageFilter();
        filters.add(revokeMessageFilter);
        ChatMessageFilter baseFilter = new ChatMessageFilter();
        filters.add(baseFilter);

    }

    /**
     * 数据包处理
     */
    @Override
    public void processPacket(Packet packet) {
        // A filter returning true ends the loop. If every filter returns false, the packet has
        // passed through all of them and nothing more happens.
        for (PacketFilter2 filter : filters)
            if (filter.accept(packet)) {
                break;
            }

    }


}
