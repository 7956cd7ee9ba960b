/*
 * Builds a multi-user-chat admin SET that sets one user's affiliation in a room to none. It is
 * sent from userId to the room and includes a reason.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQBlankResponseData;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class IQMucKickUser extends BaseIQSendData {
    private String kickedJid;
    private String reason;

    /**
     * 踢人请求
     *
     * @param userId 发起请求的JID
     * @param roomId 房间JID
     * @param reason 踢出理由
     */
    public IQMucKickUser(String userId, String roomId, String reason, String kickedJid) {
        // kickedJid, the user being removed, is the last argument and is missing from the doc
        // comment above. Both app fields are fixed to muc.
        setFromapp("muc");
        setToapp("muc");
        setFrom(userId);
        setType(Type.SET);
        setTo(roomId);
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
        // kickedJid goes into the jid attribute exactly as given. For example, a@x gives <item
        // affiliation='none' jid='a@x'>.
        str.append("<item affiliation='none' jid='");
        str.append(getKickedJid());
        str.append("'>");
        // A null or empty reason gets a fixed default text. Any other reason is XML-escaped first,
        // so quotes or angle brackets in it cannot break the element.
        if (reason == null || "".equals(reason)) {
            str.append("<reason>Android kicked kicked!!</reason>");
        } else {
            str.append("<reason>" + StringUtils.escapeForXML(reason) + "</reason>");
        }
        str.append("</item>");
        str.append("</query>");

        return str.toString();
    }

    @Override
    public BaseIQResponseData createResponseData() {
        // The reply carries no data, so a blank response is enough.
        return new IQBlankResponseData();
    }

}
