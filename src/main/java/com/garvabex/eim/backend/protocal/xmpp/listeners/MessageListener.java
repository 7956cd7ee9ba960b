/*
 * Routes each incoming message packet through a fixed chain of filters built once in the
 * constructor. Filters are tried in list order. The first whose onPacket returns true consumes the
 * packet, and the rest are skipped. The general BaseMessageFilter goes last, so each specific
 * filter gets the first chance.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.BTCallBackMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.BaseMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.FeedMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.FriendMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.MUCInviteMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.MUCSubjectMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.RevokeMessageFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.message.RoomJoinMessageFilter;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class MessageListener extends BaseListener implements PacketListener {
    /**
     * The order of this list is the dispatch priority. A filter added after the base filter is
     * reached only when the base filter returns false.
     */
    List<BaseFilter> filters;

    public MessageListener() {
        filters = new LinkedList<>();
        filters.clear();

        // Callback messages are checked before any other kind.
        BTCallBackMessageFilter btCallbackFilter = new BTCallBackMessageFilter();
        filters.add(btCallbackFilter);

        RoomJoinMessageFilter joinMessageFilter = new RoomJoinMessageFilter();
        filters.add(joinMessageFilter);

        FriendMessageFilter friendAdd = new FriendMessageFilter();
        filters.add(friendAdd);

        FeedMessageFilter feedMessageFilter = new FeedMessageFilter();
        filters.add(feedMessageFilter);

        MUCInviteMessageFilter groupFilter = new MUCInviteMessageFilter();
        filters.add(groupFilter);

        MUCSubjectMessageFilter groupSubjectFilter = new MUCSubjectMessageFilter();
        filters.add(groupSubjectFilter);

        RevokeMessageFilter revokeMessageFilter = new RevokeMessageFilter();
        filters.add(revokeMessageFilter);

        // 最后添加
        BaseMessageFilter baseFilter = new BaseMessageFilter();
        // Added last so that it only sees messages every specific filter declined.
        filters.add(baseFilter);
    }

    @Override
    public void processPacket(Packet packet) {
        // If no filter returns true, the packet is dropped with no further action. Unlike
        // PresenceListener, this method is not synchronized.
        boolean isFlag = false;
        for (BaseFilter filter : filters) {
            isFlag = filter.onPacket(packet);
            if (isFlag) {
                break;
            }
        }
    }
}
