/*
 * Sends an XMPP ping as a GET with empty addressing, to check that the server still answers. A
 * blank response object collects the reply.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQBlankResponseData;

import org.jivesoftware.smack.packet.IQ;

public class IQPing extends BaseIQSendData {
    @Override
    public BaseIQResponseData createResponseData() {
        return new IQBlankResponseData();
    }

    /** Log tag */
    public static String TAG = IQPing.class.getSimpleName();

    @Override
    public String getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }

    public IQPing() {
        // To, from and both app fields are left empty, so the ping element alone carries the
        // request.
        this.setTo("");
        this.setFrom("");
        this.setFromapp("");
        this.setToapp("");
        this.setType(IQ.Type.GET);
    }

}
