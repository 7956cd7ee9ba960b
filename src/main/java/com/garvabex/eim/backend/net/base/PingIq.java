/*
 * Builds an XMPP ping GET request (urn:xmpp:ping) with empty addressing fields. QueryResponseData
 * hands the reply straight to the handler without reading its content.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

public class PingIq extends BaseEimIq {
    public static String TAG = PingIq.class.getSimpleName();

    @Override
    public String getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }

    public PingIq() {
        setTo("");
        setFrom("");
        setFromapp("");
        setToapp("");
        setType(Type.GET);
    }

    @Override
    public IqResponseData createResponseData() {
        return new QueryResponseData();
    }
}
