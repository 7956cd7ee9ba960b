/*
 * Builds a SET IQ to a room JID that asks to remove a user by giving that user affiliation none in
 * an admin query. The constructor fills the addressing, the type and both payload fields,
 * getChildElementXML renders them, and the reply goes to a generic query response.
 */
package com.garvabex.eim.backend.net.iq.request;

import com.garvabex.eim.backend.net.base.BaseEimIq;
import com.garvabex.eim.backend.net.core.iq.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 踢出群组聊天室成员IQ包
 * 
 * 
 */
public class KickUserRequest extends BaseEimIq {
	/** 被踢用户的jid */
	private String kickedJid;
	/** 踢出说明 */
	private String reason;

	public KickUserRequest(String requestJid, String roomJid, String reason, String kickedJid) {
		setFromapp("muc");
		setToapp("muc");
		setFrom(requestJid);
		setType(Type.SET);
		setTo(roomJid);
		setReason(reason);
		setKickedJid(kickedJid);
	}

	public String getKickedJid() {
		return kickedJid;
	}

	public void setKickedJid(String kickedJid) {
		this.kickedJid = kickedJid;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	@Override
	public String getChildElementXML() {
		StringBuilder str = new StringBuilder();
		str.append("<query xmlns='http://jabber.org/protocol/muc#admin'>");
		str.append("<item affiliation='none' jid='");
		// The kicked JID goes into the single-quoted attribute without escaping.
		str.append(getKickedJid());
		str.append("'>");
		// A null or empty reason is replaced by a fixed default text, and a given reason is
		// XML-escaped.
		if (reason != null && !"".equals(reason))
			str.append("<reason>" + StringUtils.escapeForXML(reason) + "</reason>");
		else
			str.append("<reason>Android kicked kicked!!</reason>");
		str.append("</item>");
		str.append("</query>");
		return str.toString();
	}

	@Override
	public IqResponseData createResponseData() {
		return new QueryResponseData();
	}

}
