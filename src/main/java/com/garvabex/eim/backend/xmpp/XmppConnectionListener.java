/*
 * Reacts to Smack connection events on behalf of a wrapped AbstractConnection. When the connection
 * closes on an error, it inspects the stream error. A conflict is reported to the callback of the
 * connection, cast to XmppConnectionManager, and any other error triggers connect on the same
 * connection. The remaining events are only logged.
 */
package com.garvabex.eim.backend.xmpp;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StreamError;

public class XmppConnectionListener implements ConnectionListener {
    static String TAG="XmppConnectionListener";

    AbstractConnection baseConnection;
    public XmppConnectionListener(AbstractConnection baseConnection) {
        this.baseConnection = baseConnection;
    }

    /**
     * A normal close does nothing, so only closes on error lead to a reconnect.
     */
    @Override
    public void connectionClosed() {
    }

    /**
     * 出现流冲突（conflict）时通知回调，不再重新连接；其他错误时重新连接
     */
    @Override
    public void connectionClosedOnError(Exception error) {
        Log.v(TAG, "connection closed on error");
        if(error!=null && error instanceof XMPPException){
            XMPPException exception=(XMPPException)error;
            StreamError streamError=exception.getStreamError();
            // The match is a substring test on the stream error's text, so any error whose string
            // contains conflict takes this path. baseConnection must be an XmppConnectionManager
            // here, or the cast throws ClassCastException.
            if(streamError!=null && streamError.toString().contains("conflict")){
                ((XmppConnectionManager)baseConnection).getCallback().handleConflict();
                return;
            }
        }
        // Reconnects after every error except a conflict. For a conflict, only the
        // callback is notified.
        baseConnection.connect();

    }

    @Override
    public void reconnectingIn(int seconds) {
        Log.v(TAG, "wait reconnection : " + seconds);
    }

    @Override
    public void reconnectionSuccessful() {
        Log.v(TAG, "reconnection successful");
    }

    @Override
    public void reconnectionFailed(Exception error) {
        Log.v(TAG, "reconnection failed");
    }

}
