/*
 * Builds a GET request, with fromapp and toapp set to "userstatus", whose query lists one item per
 * jid added through addUser. The reply goes to RoomUserListResponse, which turns each returned
 * item's jid, netType and resource attributes into a RoomUser. The getter and setter overrides
 * only delegate to IQ.
 */
package com.garvabex.eim.backend.net.base;

import com.garvabex.eim.backend.net.response.IqResponseData;
import com.garvabex.eim.backend.net.response.RoomUserListResponse;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

public class UserStatusIq extends BaseEimIq {

    private List<String> userJids;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='http://jabber.org/protocol/user#item' >");
        // With no users added, the query is sent with no item elements.
        if (userJids != null && userJids.size() > 0) {
            for (String user : userJids) {
                buf.append("<item jid='").append(StringUtils.escapeForXML(user)).append("'/>");
            }
        }
        buf.append("</query>");
        return buf.toString();

    }

    public UserStatusIq() {
        super();
        setType(Type.GET);
        setFromapp("userstatus");
        setToapp("userstatus");
        // The list starts empty so addUser can append before the XML is built. getUserJids returns
        // this same list, so changes made through it also reach the payload.
        userJids = new ArrayList<String>();
    }

    public List<String> getUserJids() {
        return userJids;
    }

    public void addUser(String userJid) {
        this.userJids.add(userJid);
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

    public void setFromapp(String fromapp) {
        super.setFromapp(fromapp);
    }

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

    @Override
    public IqResponseData createResponseData() {
        return new RoomUserListResponse();
    }

}
