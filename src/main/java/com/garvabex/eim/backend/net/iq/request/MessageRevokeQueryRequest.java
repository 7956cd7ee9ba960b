/*
 * A GET IQ that asks for the umid list tied to one revoked message. It sends a single item element
 * with that umid and pairs the request with a response that collects umid attributes. The accessor
 * overrides only delegate to the base class, and the recipient and app fields are left to callers.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.iq.query.UmidListResponse;

/**
 * 消息撤回UMID查询
 * 
 * 
 */
public class MessageRevokeQueryRequest extends BaseEimIq {
	// 被撤回消息的umid
	private String umid;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns='eim:message:revoke' >");
		// The umid goes into a single-quoted attribute without escaping; a null umid is written as
		// the text null.
		buf.append("<item umid='").append(umid).append("'/>");
		buf.append("</query>");
		return buf.toString();
	}

	public MessageRevokeQueryRequest(String umid) {
		setType(Type.GET);
		setUmid(umid);
	}

	@Override
	public Type getType() {
		return super.getType();
	}

	@Override
	public void setType(Type type) {
		super.setType(type);
	}

	@Override
	public String getTo() {
		return super.getTo();
	}

	@Override
	public void setFromapp(String fromapp) {
		super.setFromapp(fromapp);
	}

	@Override
	public void setToapp(String toapp) {
		super.setToapp(toapp);
	}

	@Override
	public void setTo(String to) {
		super.setTo(to);
	}

	@Override
	public String getFrom() {
		return super.getFrom();
	}

	@Override
	public void setFrom(String from) {
		super.setFrom(from);
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	@Override
	public IqResponseData createResponseData() {
		return new UmidListResponse();
	}

}
