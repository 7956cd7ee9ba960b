/*
 * Asks the server, with a SET, to revoke one sent message. It names the message by both its server
 * id and its client id in a single item of the eim:message:revoke query. The reply holds no data,
 * so a blank response object collects it.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQBlankResponseData;

import org.jivesoftware.smack.packet.IQ;

public class IQRevoke extends BaseIQSendData {

    /* umid 服务器消息ID */
    private String umid;
    /* mid 客户端消息ID */
    private String mid;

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

    /**
     * @param from       发送方
     * @param umid       服务器消息id
     * @param mid        客户端消息id
     * @param type       发送app类型
     * @param toUserJaid 接收方id
     */
    public IQRevoke(String from, String umid, String mid, String type, String toUserJaid) {

        // The one type value is used as both the sending and the receiving app.
        this.setFromapp(type);
        this.setToapp(type);

        this.setFrom(from);
        this.setType(IQ.Type.SET);
        this.setTo(toUserJaid);

        this.setUmid(umid);
        this.setMid(mid);
    }

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='eim:message:revoke'>");
        // Both ids become attribute values. For example, umid 42 and mid a1 give <item umid='42'
        // mid='a1' ></item>.
        buf.append("<item " + "umid='" + getUmid() + "' " + "mid='" + getMid() + "' >");
        buf.append("</item></query>");
        return buf.toString();
    }

    @Override
    public BaseIQResponseData createResponseData() {
        return new IQBlankResponseData();
    }

}
