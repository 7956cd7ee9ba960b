/*
 * Runs each received packet through a fixed, ordered list of filters built in the constructor, and
 * stops at the first filter whose accept returns true. All filters share the static listener in
 * ListenerHolder, so setListener must be called before packets arrive. Filters keyed on extype and
 * extensions come first. ChatMessageFilter comes last and always returns false, so only packets no
 * earlier filter accepts are converted and delivered as chat messages.
 */
package com.garvabex.eim.backend.listener;

import com.garvabex.eim.backend.listener.filter.PacketFilter2;
import com.garvabex.eim.backend.d.d.c.a.join.ChatMessageFilter;
import com.garvabex.eim.backend.d.d.c.a.join.FeedFilter;
import com.garvabex.eim.backend.d.d.c.a.join.FriendRequestFilter;
import com.garvabex.eim.backend.d.d.c.a.join.GroupInviteFilter;
import com.garvabex.eim.backend.d.d.c.a.join.GroupJoinHandler;
import com.garvabex.eim.backend.d.d.c.a.join.GroupSubjectFilter;
import com.garvabex.eim.backend.d.d.c.a.join.MessageReceiptFilter;
import com.garvabex.eim.backend.d.d.c.a.join.RevokeMessageFilter;

import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * 这是一个消息通知拦截链，收到的消息按照此类中的顺序逐一处理，直到某个拦截器接受为止。
 * <p/>
 * FilterChainListener.
 */
public class FilterChainListener extends ListenerHolder implements PacketListener {

    /** list of PacketFilter2*/
    List<PacketFilter2> filters = new LinkedList<PacketFilter2>();

    /**
     * initial filters，it's the filters chain.
     */
    public FilterChainListener() {
        // The list starts out empty, so clearing it here has no effect on a new instance.
        this.filters.clear();
        // MessageReceiptFilter comes first, so SENT2SERVER, SENT2TARGET and TARGETREAD packets are
        // consumed before any other filter sees them.
        MessageReceiptFilter btCallbackFilter = new MessageReceiptFilter();
        this.filters.add(btCallbackFilter);

        GroupJoinHandler joinMessageFilter = new GroupJoinHandler();
        this.filters.add(joinMessageFilter);

        FriendRequestFilter friendAdd = new FriendRequestFilter();
        this.filters.add(friendAdd);

        FeedFilter feedMessageFilter = new FeedFilter();
        this.filters.add(feedMessageFilter);

        // GroupInviteFilter runs before GroupSubjectFilter, so a packet with a MUC user extension
        // is taken as an invite even if it also carries a subject.
        GroupInviteFilter groupFilter = new GroupInviteFilter();
        this.filters.add(groupFilter);

        GroupSubjectFilter groupSubjectFilter = new GroupSubjectFilter();
        this.filters.add(groupSubjectFilter);

        RevokeMessageFilter revokeMessageFilter = new RevokeMessageFilter();
        this.filters.add(revokeMessageFilter);

        // Because this filter never returns true, the loop always visits it for any packet the
        // earlier filters leave.
        ChatMessageFilter baseFilter = new ChatMessageFilter();
        this.filters.add(baseFilter);

    }

    /*
     * (non-Javadoc)
     * @see org.jivesoftware.smack.PacketListener#processPacket(org.jivesoftware.smack.packet.Packet)
     */
    @Override
    public void processPacket(Packet packet) {
        // If no filter accepts, the loop simply ends, with no default action beyond what the
        // filters did.
        for (PacketFilter2 filter : this.filters) {
            if (filter.accept(packet)) {
                break;
            }
        }
    }
}
