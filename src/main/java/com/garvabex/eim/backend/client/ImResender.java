/*
 * Tracks sent messages that still await confirmation, one entry per message ID, in a list guarded
 * by synchronizing on itself. add() stamps the entry and arms two daemon timers. After 90 seconds
 * an unconfirmed entry is reported to the IM listener as timed out and dropped. After 10 seconds
 * an unconfirmed entry on a logged-in client causes the adapter to be closed and the reconnector
 * woken. remove() takes an entry out early, which turns both checks into no-ops, and resend()
 * pushes every pending entry out again and re-arms the 10-second checks.
 */
package com.garvabex.eim.backend.client;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.im.ImResendable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 处理消息重发
 */
public class ImResender {
    /**
     * 重传节点列表
     */
    private List<ImResendable> entities = new ArrayList<ImResendable>();
    /**
     * 发送超时取消
     */
    private Timer timer = new Timer(true);
    /**
     * 引起下线重连
     */
    private Timer reconnectTimer = new Timer(true);

    /**
     * 发送超时处理
     */
    static final int SEND_TIMEOUT = 90 * 1000;
    /**
     * 发送超时重连处理
     */
    static final int RECONNECT_TIME = 10 * 1000;

    /**
     * 
     *@param vo 可重发节点
     */
    public void add(final ImResendable vo) {
        // An ID that is already pending is ignored, so a message never gets a second entry or a
        // second pair of timers.
        synchronized (entities) {
            for (ImResendable entity : entities) {
                if (entity.getMsg().getMsgID().equals(vo.getMsg().getMsgID())) {
                    return;
                }
            }
        }
        // create timestamp
        vo.setSendTick(System.currentTimeMillis());

        synchronized (entities) {
            entities.add(vo);
        }

        try {
            timer.schedule(new TimerTask() {
                public void run() {
                    // The list check makes this a no-op for entries removed before the 90 seconds
                    // pass.
                    if (entities.contains(vo)) {
                        ImClient.getInstance().getActionImpl().getProtocalAdaptee().getImListener()
                                .onSendMessageTimeout(vo);

                        remove(vo.getMsg().getMsgID());
                    }
                }
            }, SEND_TIMEOUT);
        } catch (Exception e) {
            // Timer.schedule throws once the timer is cancelled, as clear() does, so a new daemon
            // timer replaces it and the timeout is still armed.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    if (entities.contains(vo)) {
                        ImClient.getInstance().getActionImpl().getProtocalAdaptee().getImListener()
                                .onSendMessageTimeout(vo);

                        remove(vo.getMsg().getMsgID());
                    }
                }
            }, SEND_TIMEOUT);
        }

        // wake up reconnection when the message is still unconfirmed after RECONNECT_TIME
        TimerTask reconnectTask = new TimerTask() {
            public void run() {
                // Only a logged-in session with a message unconfirmed for 10 seconds is closed,
                // and wakeUp() then clears the reconnector's countdown and attempt count.
                if (contains(vo.getMsg().getMsgID())
                        && ImClient.getInstance().getActionImpl().getProtocalAdaptee().getState() == ImProtocalAdapter.ClientState.LOGED) {
                    ImClient.getInstance().getActionImpl().getProtocalAdaptee().close();
                    ImClient.getInstance().getReconnector().wakeUp();
                }
            }
        };
        try {
            reconnectTimer.schedule(reconnectTask, RECONNECT_TIME);
        } catch (IllegalStateException e) {
            reconnectTimer = new Timer(true);
            reconnectTimer.schedule(reconnectTask, RECONNECT_TIME);
        }
    }

    /**
     * @param msgId 消息uuid
     */
    public void remove(String msgId) {
        ImResendable vo = null;
        synchronized (entities) {
            // Scans the whole list, and an unknown ID leaves it unchanged.
            for (ImResendable entity : entities) {
                if (entity.getMsg().getMsgID().equals(msgId)) {
                    vo = entity;
                }
            }

            if (vo != null) {
                entities.remove(vo);
            }
        }
    }

    /**
     * @param msgId 消息uuid
     * @return 是否存在
     */
    public boolean contains(String msgId) {
        boolean exist = false;

        synchronized (entities) {
            for (ImResendable entity : entities) {
                if (entity.getMsg().getMsgID().equals(msgId)) {
                    exist = true;
                    break;
                }
            }
        }

        return exist;
    }

    /**
     * @return 重传节点列表
     */
    public List<ImResendable> getEntities() {
        // Returns the live list that add and remove lock on, not a copy.
        return entities;
    }

    /**
     * 清空
     */
    public void clear() {
        // Both timers are cancelled here. add() recreates either cancelled timer, and resend()
        // recreates reconnectTimer.
        entities.clear();
        timer.cancel();
        reconnectTimer.cancel();
    }

    /**
     * 处理重传
     */
    public void resend() {
        // Cancelling drops every 10-second check still pending from earlier add or resend calls,
        // and the replacement timer holds only the checks scheduled below.
        reconnectTimer.cancel();
        reconnectTimer = new Timer(true);

        // iterate over a copy, entries may be removed inside the loop
        for (final ImResendable entity : new ArrayList<ImResendable>(entities)) {
            boolean resend = false;
            // Entries marked to disable resend, or whose resend returns false, are removed.
            // Entries that are resent keep the send timeout armed in add().
            if (!entity.isDisableResend()) {
                resend = entity.resend(ImClient.getInstance().getActionImpl().getProtocalAdaptee());
            }

            if (!resend) {
                remove(entity.getMsg().getMsgID());
            } else {
                final ImResendable vo = entity;
                // wake up reconnection when the resent message is still unconfirmed after RECONNECT_TIME
                reconnectTimer.schedule(new TimerTask() {
                    public void run() {
                        if (contains(vo.getMsg().getMsgID())
                                && ImClient.getInstance().getActionImpl().getProtocalAdaptee().getState() == ImProtocalAdapter.ClientState.LOGED) {
                            ImClient.getInstance().getActionImpl().getProtocalAdaptee().close();
                            ImClient.getInstance().getReconnector().wakeUp();
                        }
                    }
                }, RECONNECT_TIME);
            }
        }
    }
}
