/*
 * A SET IQ that revokes one message, identified by both umid and mid in a single item element. The
 * type argument fills both the from-app and to-app fields, and the reply goes to a generic query
 * response.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

/**
 * 消息撤回IQ包
 * 
 * 
 */
public class MessageRevokeRequest extends BaseEimIq {
	// 被撤回的消息umid
	private String umid;
	// 被撤回消息的mid
	private String mid;

	public MessageRevokeRequest(String from, String umid, String mid, String type, String to) {
		setFromapp(type);
		setToapp(type);
		setFrom(from);
		setType(Type.SET);
		setTo(to);
		setUmid(umid);
		setMid(mid);
	}

	public String getUmid() {
		return umid;
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		// Both ids are inserted without escaping; a null value is written as the text null.
		buf.append("<query xmlns='eim:message:revoke'><item umid='").append(getUmid()).append("' mid='")
				.append(getMid()).append("' ></item>").append("</query>");
		return buf.toString();
	}

	@Override
	public IqResponseData createResponseData() {
		return new QueryResponseData();
	}

}
