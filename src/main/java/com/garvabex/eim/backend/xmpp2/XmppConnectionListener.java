/*
 * Reacts to Smack connection events for a protocol adapter. An error close caused by a conflict
 * stream error is reported through the XmppConnectionManager callback's onConflict, and any other
 * error close makes the adapter connect again. A normal close does nothing, and the reconnection
 * events are only logged.
 */
package com.garvabex.eim.backend.xmpp2;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.framework.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

/**
 * 连接断开事件
 */
public class XmppConnectionListener implements ConnectionListener
{
    /**
     * TAG
     */
    static String TAG = "XmppConnectionListener";

    /**
     * 协议适配接口协议
     */
    AbstractConnection protocolAdaptee;

    /**
     * 构造函数
     * @param protocolAdaptee 协议适配接口协议
     */
    public XmppConnectionListener(AbstractConnection protocolAdaptee)
    {
        this.protocolAdaptee = protocolAdaptee;
    }
    @Override
    public void connectionClosed()
    {
    }
    @Override
    public void connectionClosedOnError(Exception e)
    {
        Log.v(TAG, "connection closed on error");
        // A stream error whose text contains conflict returns after onConflict without
        // reconnecting; this path casts the adapter, so it must be an XmppConnectionManager.
        if (e != null && e instanceof XMPPException)
        {

            XMPPException xmppException = (XMPPException) e;
            StreamError error = xmppException.getStreamError();
            if (error != null)
            {
                // 相同的xmpp账号在登录，此时提示用户
                if (error.toString().contains("conflict"))
                {
                    ((XmppConnectionManager) protocolAdaptee).getCallback().onConflict();
                    return;
                }
            }
        }
        // A null exception, a non-XMPP exception and any other stream error all fall through to
        // connect().
        protocolAdaptee.connect();
    }

    @Override
    public void reconnectingIn(int seconds)
    {
        Log.v(TAG, "wait reconnection : " + seconds);
    }

    @Override
    public void reconnectionSuccessful()
    {
        Log.v(TAG, "reconnection successful");
    }

    @Override
    public void reconnectionFailed(Exception e)
    {
        Log.v(TAG, "reconnection failed");
    }
}
