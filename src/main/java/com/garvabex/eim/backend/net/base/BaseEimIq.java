/*
 * Base class for the app's outgoing IQ requests. Each instance owns one IqResponseData, made at
 * construction, which IqManager later registers under the packet id to parse the reply and call
 * the handler. It also carries a reply timeout that defaults to Smack's packet reply timeout.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.packet.IQ;

public abstract class BaseEimIq extends IQ {
    protected IqResponseData responseData;

    private int replyTimeout;

    public BaseEimIq() {
        // createResponseData runs inside this constructor, before subclass field initializers, so
        // implementations must not read subclass fields. A null result falls back to
        // QueryResponseData.
        responseData = createResponseData();
        if (responseData == null) {
            responseData = new QueryResponseData();
        }
    }

    public IqResponseData getResponseData() {
        return responseData;
    }

    public abstract IqResponseData createResponseData();

    public void setHandler(IqResponseData.ResponseHandler handler) {
        responseData.setHandler(handler);
    }

    public int getReplyTimeout() {
        // Zero means unset, so the first call reads the timeout from SmackConfiguration; setting 0
        // again restores that default.
        if (replyTimeout == 0) {
            replyTimeout = SmackConfiguration.getPacketReplyTimeout();
        }
        return replyTimeout;
    }

    public void setReplyTimeout(int packetReplyTimeout) {
        this.replyTimeout = packetReplyTimeout;
    }
}
