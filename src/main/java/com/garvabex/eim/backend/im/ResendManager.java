/*
 * Keeps sent messages in a pending list until removed by ID, with two daemon timers acting on
 * them. track() adds a message and schedules a 10-second reconnect probe and a 90-second timeout;
 * remove() takes a message out before those fire. resendAll() sends every pending message again
 * over the current connection and schedules fresh probes, while clear() empties the list and
 * cancels both timers. The list is a CopyOnWriteArrayList, so each iteration walks a snapshot and
 * is not disturbed by adds or removes made meanwhile.
 */
package com.garvabex.eim.backend.im;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.PendingMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks sent messages until removed by ID. After 10 s a message still pending drops the
 * connection, so it reconnects at once, if logged in. After 90 s it is reported as timed out and dropped.
 */
public class ResendManager {
    static final int TIMEOUT = 10 * 1000;

    /**
     * 9 × 10 000 = 90 000 ms, the delay before a message still pending is reported as timed out.
     */
    static final int ACK_DELAY = 9 * TIMEOUT;

    private List<PendingMessage> pending = new CopyOnWriteArrayList<PendingMessage>();

    private Timer timeoutTimer = new Timer(true);

    private Timer resendTimer = new Timer(true);

    /**
     * A message whose ID is already tracked is ignored, and its existing timers are not
     * rescheduled.
     */
    public void track(final PendingMessage vo) {
        for (PendingMessage entity : pending) {
            if (entity.createMessage().getMsgID().equals(vo.createMessage().getMsgID())) {
                return;
            }
        }
        // The send tick and the timeout task are set only here, so the 90-second timeout counts
        // from the track() call that added the message, even if resendAll() sends it again.
        vo.setSendTick(System.currentTimeMillis());
        synchronized (pending) {
            pending.add(vo);
        }
        try {
            timeoutTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (pending.contains(vo)) {
                        ImClient.getInstance().getConnection().getConnection().getListener().onMessageTimeout(vo);
                        remove(vo.createMessage().getMsgID());
                    }
                }
            }, ACK_DELAY);
        } catch (Exception e) {
            // schedule() throws on a timer cancelled by clear(); a new timer is made and the same
            // task scheduled on it.
            timeoutTimer = new Timer(true);
            timeoutTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (pending.contains(vo)) {
                        ImClient.getInstance().getConnection().getConnection().getListener().onMessageTimeout(vo);
                        remove(vo.createMessage().getMsgID());
                    }
                }
            }, ACK_DELAY);
        }
        TimerTask probe = new TimerTask() {

            @Override
            public void run() {
                // This probe only drops the connection for a reconnect; the message itself is resent in
                // resendAll().
                if (isPending(vo.createMessage().getMsgID())) {
                    if (ImClient.getInstance().getConnection().getConnection().getState()
                            == AbstractConnection.ConnectionState.LOGED) {
                        ImClient.getInstance().getConnection().getConnection().connect();
                        ImClient.getInstance().getHeartbeat().reset();
                    }
                }
            }
        };
        try {
            resendTimer.schedule(probe, TIMEOUT);
        } catch (IllegalStateException e) {
            // cancelled by clear(): a fresh timer is made here, as for timeoutTimer
            resendTimer = new Timer(true);
            resendTimer.schedule(probe, TIMEOUT);
        }
    }

    /**
     * An unknown ID does nothing; if several entries shared an ID, the last one found would be
     * removed, though track() keeps IDs unique.
     */
    public void remove(String msgId) {
        PendingMessage remove = null;
        for (PendingMessage entity : pending) {
            if (entity.createMessage().getMsgID().equals(msgId)) {
                remove = entity;
            }
        }
        if (remove != null) {
            synchronized (pending) {
                pending.remove(remove);
            }
        }
    }

    public boolean isPending(String msgId) {
        for (PendingMessage entity : pending) {
            if (entity.createMessage().getMsgID().equals(msgId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the live list, not a copy: changes made through it change what is tracked and what
     * resendAll() sends.
     */
    public List<PendingMessage> getPending() {
        return pending;
    }

    /**
     * Cancelled timers cannot be reused. track() recreates either timer, and resendAll() recreates
     * resendTimer.
     */
    public void clear() {
        pending.clear();
        timeoutTimer.cancel();
        resendTimer.cancel();
    }

    public void resendAll() {
        // This drops every probe scheduled by track() and by earlier resendAll() calls; each
        // message resent below gets a new 10-second probe, while timeout tasks on timeoutTimer
        // stay in place.
        resendTimer.cancel();
        resendTimer = new Timer(true);
        boolean resend = false;
        // Removing entries inside this loop is allowed because the iterator walks a snapshot of
        // the list.
        for (final PendingMessage entity : pending) {
            resend = false;
            if (!entity.isResendDisabled()) {
                resend = entity.send(ImClient.getInstance().getConnection().getConnection());
            }
            // Messages with resend disabled, and messages the adapter failed to resend, are dropped from
            // tracking.
            if (!resend) {
                remove(entity.createMessage().getMsgID());

            } else {
                final PendingMessage vo = entity;
                resendTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        if (isPending(vo.createMessage().getMsgID())) {
                            if (ImClient.getInstance().getConnection().getConnection().getState()
                                    == AbstractConnection.ConnectionState.LOGED) {
                                ImClient.getInstance().getConnection().getConnection().connect();
                                ImClient.getInstance().getHeartbeat().reset();
                            }
                        }
                    }
                }, TIMEOUT);
            }
        }
    }

}
