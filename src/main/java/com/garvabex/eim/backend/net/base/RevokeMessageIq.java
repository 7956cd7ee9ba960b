/*
 * Builds a SET request in the eim:message:revoke namespace, carrying one item with umid and mid
 * attributes, addressed from and to the given users. QueryResponseData passes the reply to the
 * handler without parsing it.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.QueryResponseData;

import org.jivesoftware.smack.util.StringUtils;

public class RevokeMessageIq extends BaseEimIq {
    private String umid;
    private String mid;

    /**
     * The type argument fills both fromapp and toapp; it does not set the IQ type, which is always
     * SET.
     */
    public RevokeMessageIq(String from, String umid, String mid, String type, String to) {
        setFromapp(type);
        setToapp(type);
        setFrom(from);
        setType(Type.SET);
        setTo(to);
        setUmid(umid);
        setMid(mid);
    }

    /**
     * @return the umid
     */
    public String getUmid() {
        return umid;
    }

    /**
     * @param umid the umid to set
     */
    public void setUmid(String umid) {
        this.umid = umid;
    }

    /**
     * @return the mid
     */
    public String getMid() {
        return mid;
    }

    /**
     * @param mid the mid to set
     */
    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public String getChildElementXML() {
        // Both ids are XML-escaped because they sit inside single-quoted attributes.
        return "<query xmlns='eim:message:revoke'><item umid='" + StringUtils.escapeForXML(getUmid()) + "' mid='"
                + StringUtils.escapeForXML(getMid()) + "' ></item></query>";
    }

    @Override
    public IqResponseData createResponseData() {
        return new QueryResponseData();
    }
}
