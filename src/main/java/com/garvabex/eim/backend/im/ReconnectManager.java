/*
 * Runs a background loop that, while the network is up and the connection is not logged in, waits
 * a retry delay and then logs in again with a freshly signed auth key. The thread starts in the
 * constructor and runs until stop() clears running. When no reconnect is needed, each pass pings
 * the server at most once a minute and sleeps one second. failCount sets a growing delay between
 * attempts; reset() or a successful login brings it back to the shortest delay.
 */
package com.garvabex.eim.backend.im;

import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eim.backend.session.Session2;

public class ReconnectManager {

    static final String TAG = "ImReconnection";

    private Thread thread;

    private volatile boolean running = true; // keeps the reconnect thread alive

    private volatile boolean forceStop = false; // suppresses reconnection while set

    // seconds left before the next reconnect attempt
    volatile int countdown;

    // failed reconnect attempts in a row
    volatile int failCount = 0;

    private ImClient client;

    public ReconnectManager(ImClient client) {
        this.client = client;
        this.thread = ThreadUtil.runOnThread(TAG, new Runnable() {

            @Override
            public void run() {
                reconnectLoop();
            }
        });
        Log.v(TAG, "start reconnection");
    }

    /**
     * While true, shouldReconnect() returns false, so the loop only pings and sleeps; the thread
     * keeps running.
     */
    void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    /**
     * The loop sees the cleared flag at its next check, about once a second; join waits at most 3
     * seconds, so stop() can return while a login or ping is still running.
     */
    public void stop() {
        running = false;
        try {
            this.thread.join(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroing countdown during a wait ends it after the current one-second delay, because
     * countdown drops below zero, so the next login comes at once; with failCount at zero the
     * delay after that is 2 seconds.
     */
    public void reset() {
        countdown = 0;
        failCount = 0;
    }

    /**
     * Seconds from failCount: 0 to 5 give 2, 6 and 7 give 30, 8 to 13 give 60, above 13 gives 120;
     * after a sixth failed login failCount is 6 and the next wait is 30 seconds.
     */
    int getRetryInterval() {
        int v = 2;
        if (failCount > 13) {
            v = 2 * 60; // wait for 2 min
        } else if (failCount > 7) {
            v = 1 * 60; // wait for 1 min
        } else if (failCount > 5) {
            v = 30; // wait 30sec
        }

        return v;
    }

    // reconnect when the network is up but the connection is not logged in
    boolean shouldReconnect() {
        return BackendService.getContext() != null
                && NetworkUtil.isConnected(BackendService.getContext())
                && client != null && client.getConnection() != null
                && client.getConnection().getConnection() != null
                && client.getConnection().getConnection().getState() != null
                && client.getConnection().getConnection().getState() != AbstractConnection.ConnectionState.LOGED
                && !forceStop;
    }

    void reconnectLoop() {
        countdown = 0;
        long pingTick = System.currentTimeMillis();
        long syncTick = System.currentTimeMillis();
        while (running) {
            if (shouldReconnect()) {
                countdown = getRetryInterval();
                while (countdown > 0 && running) {
                    try {
                        if (client.getImListener() != null) {
                            client.getImListener().onReconnecting();
                        } else {
                            Log.v(TAG, "waiting reconnection... " + countdown);
                        }
                        ThreadUtil.delay(1000);
                        countdown--;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (client.getImListener() != null) {
                            client.getImListener().onLoginNetworkError();
                        }

                    }
                }
                if (!running) {
                    break;
                }
                Log.v(TAG, "try reconnect to server...");
                String authKey = client.getSignedAuth();
                Session2.setKey(authKey);
                boolean log = client.getConnection().login().isSuccess();
                // Counted before the result is checked and cleared on success, so failCount holds
                // the number of consecutive failed logins.
                failCount++;
                if (log) {
                    failCount = 0;
                    countdown = 0;
                }
            } else {
                if (!running) {
                    break;
                }
                // A failing ping is only printed and the tick still advances, so the next ping
                // waits another full minute.
                if (System.currentTimeMillis() - pingTick > 1 * 60 * 1000) {
                    // every minute
                    try {
                        client.getConnection().ping();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pingTick = System.currentTimeMillis();
                }

                if (System.currentTimeMillis() - syncTick > 5 * 60 * 1000) {
                    syncTick = System.currentTimeMillis();
                }
                ThreadUtil.delay(1 * 1000);
            }
        }
        Log.v(TAG, "quit reconnection");
    }
}
