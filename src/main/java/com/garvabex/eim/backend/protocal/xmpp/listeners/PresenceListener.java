/*
 * Dispatches room presence packets through an ordered filter chain. The member-list, new-member
 * and member-change filters come first, then offline-kick and kick handling. The first filter
 * returning true ends the walk, and later filters never see that packet.
 */
package com.garvabex.eim.backend.protocal.xmpp.listeners;

import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.BaseFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence.MUCKickedPresenceFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence.MUCMembersChangePresenceFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence.MUCMembersPresenceFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence.MUCNewMembersPresenceFilter;
import com.garvabex.eim.backend.protocal.xmpp.listeners.filters.presence.MUCOfflineKickedPresenceFilter;
import com.garvabex.eim.framework.util.Log;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

public class PresenceListener extends BaseListener implements PacketListener {
    List<BaseFilter> filters;

    public PresenceListener() {
        filters = new LinkedList<>();
        filters.clear();

        MUCMembersPresenceFilter membersFilter = new MUCMembersPresenceFilter();
        filters.add(membersFilter);

        MUCNewMembersPresenceFilter mucMembersPresenceFilter = new MUCNewMembersPresenceFilter();
        filters.add(mucMembersPresenceFilter);

        MUCMembersChangePresenceFilter changePresenceFilter = new MUCMembersChangePresenceFilter();
        filters.add(changePresenceFilter);

        //被房间加入离线踢出
        MUCOfflineKickedPresenceFilter mucRoomChangePresenceFilter = new MUCOfflineKickedPresenceFilter();
        // The kick filters follow the membership filters, so a kick presence reaches them only if
        // none of those claim it.
        filters.add(mucRoomChangePresenceFilter);

        //被踢出
        MUCKickedPresenceFilter kickedFilter = new MUCKickedPresenceFilter();
        filters.add(kickedFilter);

    }

    @Override
    public synchronized void processPacket(Packet packet) {
        // Logs every packet, whether a filter claims it or not.
        Log.i("PresenceListener", "recv packet");
        boolean isFlag = false;
        for (BaseFilter filter : filters) {
            isFlag = filter.onPacket(packet);
            if (isFlag) {
                break;
            }
        }
    }
}
