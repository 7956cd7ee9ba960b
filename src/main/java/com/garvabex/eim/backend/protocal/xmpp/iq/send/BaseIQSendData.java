/*
 * Base for outgoing IQ requests. Each subclass supplies its child XML and the response object that
 * will collect the reply. Callers read that object or register a listener on it. The reply timeout
 * falls back to Smack's global default while it is unset.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQBlankResponseData;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.IQ;

public abstract class BaseIQSendData extends IQ {
    private int replyTimeout;
    protected BaseIQResponseData responseData;

    /**
     * createResponseData runs while the subclass is still being constructed, so overrides must not
     * rely on subclass fields. A null result is replaced with a blank response, so responseData is
     * never null.
     */
    public BaseIQSendData() {
        responseData = createResponseData();
        if (responseData == null) {
            responseData = new IQBlankResponseData();
        }
    }

    public abstract BaseIQResponseData createResponseData();

    public BaseIQResponseData getResponseData() {
        return responseData;
    }

    public void setOnReceivedListener(BaseIQResponseData.onIQResponseListener handler) {
        responseData.setOnReceivedListener(handler);
    }

    public int getReplyTimeout() {

        // Zero means unset. In that case the global default is read once and cached, so later
        // changes to the global value are not seen here.
        if (replyTimeout == 0) {
            replyTimeout = SmackConfiguration.getPacketReplyTimeout();
        }
        return replyTimeout;
    }

    public void setReplyTimeout(int packetReplyTimeout) {
        this.replyTimeout = packetReplyTimeout;
    }
}
