/*
 * Asks the server for the online state of a set of users. Callers add JIDs one at a time, and each
 * becomes an item in a user#item query. The query is sent as a GET between the userstatus apps,
 * and the reply is parsed by IQOnlineUserResponseData.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.send;

import com.garvabex.eim.backend.protocal.xmpp.iq.response.BaseIQResponseData;
import com.garvabex.eim.backend.protocal.xmpp.iq.response.IQOnlineUserResponseData;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;

/**
 * @description 获取在线用户状态
 */

public class IQUserOnlineState extends BaseIQSendData {
    /**
     * Filled only through setmListUsers. The order in which JIDs are added is the order of the
     * items.
     */
    private List<String> userJidList;

    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<query xmlns='http://jabber.org/protocol/user#item' >");
        // With no users, the query is sent empty, as an open and close query tag with nothing
        // between.
        if (userJidList != null && userJidList.size() > 0) {
            for (String user : userJidList) {
                buf.append("<item jid='").append(user).append("'/>");
            }
        }
        buf.append("</query>");
        return buf.toString();
    }

    /**
     * This override and the ones below only delegate to the parent.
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

    public IQUserOnlineState() {
        this.setType(IQ.Type.GET);
        this.setFromapp("userstatus");
        this.setToapp("userstatus");
        // Assigned after the parent constructor has already called createResponseData, so that
        // call cannot see this list.
        userJidList = new ArrayList<>();
    }

    public List<String> getmListUsers() {
        return userJidList;
    }

    /**
     * Despite its setter name, each call appends one JID. Calling it twice with the same JID sends
     * two identical items.
     */
    public void setmListUsers(String mListUsers) {
        userJidList.add(mListUsers);
    }

    @Override
    public BaseIQResponseData createResponseData() {
        return new IQOnlineUserResponseData();
    }
}
