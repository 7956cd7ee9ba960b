/*
 * Builds a SET IQ to a room address, with fromapp and toapp set to "muc". Its muc#admin query
 * names one jid with affiliation none, plus a reason. The reply only reaches the handler through
 * QueryResponseData and is not parsed.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

import org.jivesoftware.smack.util.StringUtils;

public class KickUserIq extends BaseEimIq {
    private String kickedJid;
    private String reason;

    /**
     * The arguments are stored as given: the room jid becomes the IQ's to address, and the kicked
     * jid goes into the payload.
     */
    public KickUserIq(String from, String roomJid, String reason, String kickedJid) {
        setFromapp("muc");
        setToapp("muc");
        setFrom(from);
        setType(Type.SET);
        setTo(roomJid);
        setReason(reason);
        setKickedJid(kickedJid);
    }

    /**
     * @return the kickedJid
     */
    public String getKickedJid() {
        return kickedJid;
    }

    /**
     * @param kickedJid the kickedJid to set
     */
    public void setKickedJid(String kickedJid) {
        this.kickedJid = kickedJid;
    }

    /**
     * @return the reason
     */
    public String getReason() {
        return reason;
    }

    /**
     * @param reason the reason to set
     */
    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String getChildElementXML() {
        StringBuilder str = new StringBuilder();
        str.append("<query xmlns='http://jabber.org/protocol/muc#admin'>");
        str.append("<item affiliation='none' jid='");
        // Escaping keeps quotes or angle brackets in the jid from breaking the single-quoted
        // attribute.
        str.append(StringUtils.escapeForXML(getKickedJid()));
        str.append("'>");
        // A null or empty reason is replaced by fixed default text, so the item always carries a
        // reason element.
        if (reason != null && !"".equals(reason)) {
            str.append("<reason>" + StringUtils.escapeForXML(reason) + "</reason>");
        } else {
            str.append("<reason>Android kicked kicked!!</reason>");
        }
        str.append("</item>");
        str.append("</query>");
        return str.toString();
    }

    @Override
    public IqResponseData createResponseData() {
        return new QueryResponseData();
    }
}
