/*
 * Runs each received presence packet through five handlers, in the order the constructor adds
 * them, and stops at the first one whose accept returns true. processPacket is synchronized, so
 * one instance handles one packet at a time. The handlers use the static listener in
 * ListenerHolder.
 */
package com.garvabex.eim.backend.listener;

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
 * Runs received presence packets through a chain of handlers until one accepts the packet.
 * <p/>
 * PresenceListener.
 */
public class PresenceListener extends ListenerHolder implements PacketListener {

    /** list of PacketFilter2*/
    List<PacketFilter2> filters = new LinkedList<PacketFilter2>();

    /**
     * construct PresenceListener.
     */
    public PresenceListener() {
        // Clearing the fresh list has no effect. The order of the adds below decides which handler
        // sees a packet first.
        this.filters.clear();
        // 群成员
        MemberListHandler membersFilter = new MemberListHandler();
        this.filters.add(membersFilter);
        // 新进群成员
        NewMemberHandler mucMembersPresenceFilter = new NewMemberHandler();
        this.filters.add(mucMembersPresenceFilter);
        // 群成员变化
        MemberChangeHandler changePresenceFilter = new MemberChangeHandler();
        this.filters.add(changePresenceFilter);
        // 群变化
        RoomErrorHandler mucRoomChangePresenceFilter = new RoomErrorHandler();
        this.filters.add(mucRoomChangePresenceFilter);
        // 用户变化，含被踢处理
        MucUserHandler kickedFilter = new MucUserHandler();
        this.filters.add(kickedFilter);
    }

    /*
     * (non-Javadoc)
     * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public synchronized void processPacket(Packet packet) {
        // Logs every packet before the chain runs, whether or not any handler accepts it.
        Log.i("PresenceListener", "recv packet");
        for (PacketFilter2 filter : this.filters) {
            // The first handler to return true ends the loop; a packet that no handler accepts
            // passes through with no further action.
            if (filter.accept(packet)) {
                break;
            }
        }
    }
}
