/*
 * Queries revocation data for one message id with a GET on the same eim:message:revoke namespace
 * used for revoking. The reply is handed to an IQRevokeOfflineResponseData. Only the type and id
 * are set here; addressing is left to callers through the setters.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQRevokeOfflineResponseData;

import org.jivesoftware.smack.packet.IQ;

public class IQRevokeOffline extends BaseIQSendData {
    /**
     * 信息id
     */
    private String umid;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        // Unlike the revoke request, the item is self-closing and carries only umid. For example,
        // umid 42 gives <item umid='42'/>.
        buf.append("<query xmlns='eim:message:revoke' >");
        buf.append("<item umid='").append(umid).append("'/>");
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * This override and the ones below only pass straight through to the parent and change no
     * behavior.
     */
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

    /**
     * Sets only the type and id. From, to and the app fields keep their defaults unless set later.
     */
    public IQRevokeOffline(String umid) {
        this.setType(IQ.Type.GET);
        this.setUmid(umid);
    }

    public void setUmid(String umid) {
        this.umid = umid;
    }

    @Override
    public BaseIQResponseData createResponseData() {
        return new IQRevokeOfflineResponseData();
    }
}
