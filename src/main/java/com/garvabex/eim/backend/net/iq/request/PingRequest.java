/*
 * A GET IQ that carries an XMPP ping element, sent with empty addressing and app fields, whose
 * reply goes to a generic query response.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

public class PingRequest extends BaseEimIq {

    // 标签
    public static String tag = PingRequest.class.getSimpleName();

    @Override
    public String getChildElementXML() {
        return "<ping xmlns='urn:xmpp:ping'/>";
    }

    public PingRequest() {
        setTo("");
        setFrom("");
        setFromapp("");
        setToapp("");
        setType(Type.GET);
    }

	@Override
	public  IqResponseData createResponseData() {
		return new QueryResponseData();
	}
}
