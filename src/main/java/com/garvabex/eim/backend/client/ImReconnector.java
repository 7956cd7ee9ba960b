/*
 * Keeps the IM client connected from one background thread started in the constructor. Whenever
 * reconnection is allowed, the thread counts down a back-off delay that grows with failed attempts
 * and then logs in again. Otherwise it idles in one-second steps and pings about once a minute.
 * wakeUp() collapses the countdown, setForceStop() blocks attempts and stopReconnection() ends the
 * loop, all through volatile fields shared with the loop thread.
 */
package com.garvabex.eim.backend.client;

import com.garvabex.eim.backend.BackendService;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eim.framework.util.NetworkUtil;
import com.garvabex.eim.framework.util.ThreadUtil;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

/**
 * 
 * 连接成功后，定时校验连接状态，异常则重连
 */
public class ImReconnector {
    /**
     * 日志
     */
    static final String TAG = "ImReconnection";

    /** 重连线程 **/
    private Thread thReconnection;
    /** exit flag **/
    private volatile boolean runReconnection = true;
    /** force stop flag **/
    private volatile boolean forceStop = false;

    /** 重连次数 **/
    volatile int attempts = 0;
    /** 下次重连时间 **/
    volatile int remainingSeconds;

    /** im客户端 **/
    private ImClient client;

    /**
     * @param client 客户端
     */
    public ImReconnector(ImClient client) {
        this.client = client;
        thReconnection = ThreadUtil.runOnThread(TAG, new Runnable() {
            public void run() {
                reconnection();
            }
        });

        Log.v(TAG, "start reconnection");
    }

    /**
     * While this is true, allowReconnection() returns false, so the loop only idles and pings.
     */
    void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    /**
     * 停止自动重连
     */
    public void stopReconnection() {
        // The loop checks this flag before each countdown step, before login and on each idle
        // pass, but join waits at most three seconds, so a login already in progress may outlive
        // this call.
        runReconnection = false;

        try {
            thReconnection.join(3 * 1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒重连线程尽快执行重连
     */
    public void wakeUp() {
        // Zeroing the countdown ends any wait at its next one-second check, and resetting attempts
        // makes the next delay the shortest, 2 seconds.
        remainingSeconds = 0;
        attempts = 0;
    }

    /**
     * @return 计算第几次下线，计算等下次重连时间，单位s
     */
    int timeDelay() {
        // Delay by failed attempts: 0 to 5 give 2s, 6 to 7 give 30s, 8 to 13 give 60s, and 14 and
        // up give 120s. For example, attempts 6 fails the first two tests and passes attempts > 5,
        // giving 30.
        return attempts > 13 ? 120 : attempts > 7 ? 60 : attempts > 5 ? 30 : 2;
    }

    /**
     * @return 当前网络允许重连
     */
    boolean allowReconnection() {
        // Allowed only with a context, a connected network, a non-null chain from client to state,
        // a state other than LOGED and no force stop.
        return BackendService.getContext() != null
                && NetworkUtil.isConnected(BackendService.getContext())
                && client != null
                && client.getActionImpl() != null
                && client.getActionImpl().getProtocalAdaptee() != null
                && client.getActionImpl().getProtocalAdaptee().getState() != null
                && client.getActionImpl().getProtocalAdaptee().getState() != ImProtocalAdapter.ClientState.LOGED && !forceStop;
    }

    /**
     * 重连 未连接成功按递增的间隔重试，直到连接成功
     */
    void reconnection() {
        remainingSeconds = 0;
        long lastPingTick = System.currentTimeMillis();
        long lastSyncTick = System.currentTimeMillis();

        while (runReconnection) {
            // 如果需要重连，进行再次连接
            if (allowReconnection()) {
                remainingSeconds = timeDelay();

                while (remainingSeconds > 0 && runReconnection) {
                    try {
                        if (client.getListener() != null) {
                            client.getListener().onConnectionConnecting();
                        } else {
                            Log.v(TAG, "waiting reconnection... " + remainingSeconds);
                        }
                        ThreadUtil.delay(1000);
                        remainingSeconds--;
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (client.getListener() != null) {
                            client.getListener().onLoginFailed(null);
                        }
                    }
                }
                if (!runReconnection) {
                    break;
                }

                Log.v(TAG, "try reconnect to server...");

                EimSmackWrapper.setRop(client.getRop());
                boolean log = client.getActionImpl().login().isSuccess();

                // Each login counts as an attempt, and success resets the counter so the next
                // outage starts again at the 2-second delay.
                attempts++;// 累加错误次数

                if (log) {
                    attempts = 0;
                    remainingSeconds = 0;
                }

            } else {
                if (!runReconnection) {
                    break;
                }

                // 1mins ping one time
                if (System.currentTimeMillis() - lastPingTick > 1 * 60 * 1000) {
                    try {
                        client.getActionImpl().ping();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    lastPingTick = System.currentTimeMillis();
                }
                // 5mins sync tick
                if (System.currentTimeMillis() - lastSyncTick > 5 * 60 * 1000) {
                    lastSyncTick = System.currentTimeMillis();
                }

                ThreadUtil.delay(1000);
            }
        }

        Log.v(TAG, "quit reconnection");
    }
}
