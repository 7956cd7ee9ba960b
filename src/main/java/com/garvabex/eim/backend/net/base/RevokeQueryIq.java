/*
 * Builds a GET request in the eim:message:revoke namespace for a single umid. The reply is parsed
 * by UmidListResponse, which collects the umid attribute of each returned item element. The
 * accessor overrides below only delegate to IQ.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.UmidListResponse;

import org.jivesoftware.smack.util.StringUtils;

public class RevokeQueryIq extends BaseEimIq{
	private String umid;

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns='eim:message:revoke' >");
		// The umid is read here at serialization time, so a later setUmid changes what is sent.
		buf.append("<item umid='").append(StringUtils.escapeForXML(umid)).append("'/>");
		buf.append("</query>");
		return buf.toString();
	}

	public RevokeQueryIq(String umid) {
		super();
		setType(Type.GET);
		setUmid(umid);
	}

	public Type getType() {
		return super.getType();
	}

	public void setType(Type type) {
		super.setType(type);
	}

	public String getTo() {
		return super.getTo();
	}

	public void setFromapp(String fromapp) {
		super.setFromapp(fromapp);
	}

	public void setToapp(String toapp) {
		super.setToapp(toapp);

	}

	public void setTo(String to) {
		super.setTo(to);
	}

	public String getFrom() {
		return super.getFrom();
	}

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
