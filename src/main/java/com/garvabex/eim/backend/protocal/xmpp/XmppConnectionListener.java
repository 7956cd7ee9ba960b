/*
 * Receives Smack connection events for the adapter passed in. When the connection closes on an
 * error, it looks for a stream error whose text contains "conflict", reports that to the adaptee's
 * listener through onConflict, and then closes the adapter. The reconnection callbacks only log.
 */
package com.garvabex.eim.backend.protocal.xmpp;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * 
 * xmpp监听器实现
 * 
 */
public class XmppConnectionListener implements ConnectionListener {

    /**
     * Adapter that every error close shuts down; it must be an XmppProtocalAdaptee when a conflict
     * arrives, because that branch casts it.
     */
    ImProtocalAdapter protocalAdaptee;

    static String TAG = "XmppConnectionListener";

    public XmppConnectionListener(ImProtocalAdapter protocalAdaptee) {
        this.protocalAdaptee = protocalAdaptee;
    }

    /**
     * 连接关闭的处理
     */
    @Override
    public void connectionClosed() {

    }

    /**
     * 连接关闭的处理
     * 
     * @param e 异常类
     */
    @Override
    public void connectionClosedOnError(Exception e) {
        Log.v(TAG, "connection closed on error");
        //收到异常包进行处理 异常类型
        if (e != null && e instanceof XMPPException) {
            XMPPException xmppException = (XMPPException) e;
            StreamError streamError = xmppException.getStreamError();
            // A conflict is found by substring match on the stream error's toString, so any error
            // text containing "conflict" triggers onConflict.
            if (streamError != null && streamError.toString().contains("conflict")) {
                ((XmppProtocalAdaptee) protocalAdaptee).getListener().onConflict();
            }
        }
        // Runs on every error close, whether or not it was a conflict, and after onConflict when
        // there was one.
        protocalAdaptee.close();
    }

    /**
     * 异常恢复
     */
    @Override
    public void reconnectingIn(int seconds) {
        // Logs the delay in seconds before Smack's next reconnect attempt.
        Log.v(TAG, "wait reconnection : " + seconds);
    }

    /**
     * 异常恢复
     */
    @Override
    public void reconnectionSuccessful() {
        Log.v(TAG, "reconnection successful");
    }

    /**
     * 异常恢复
     * 
     * @param e 异常类
     */
    @Override
    public void reconnectionFailed(Exception e) {
        Log.v(TAG, "reconnection failed");
    }

}
