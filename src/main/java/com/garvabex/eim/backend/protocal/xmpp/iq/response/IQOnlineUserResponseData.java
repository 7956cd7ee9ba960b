/*
 * Collects user entries from the attributes of item elements and hands itself to the listener once
 * parsing ends. The jid, netType and resource attributes of each item fill one UserStateItem. That
 * item is appended to userList after the element's last attribute has been read, and an empty net
 * type falls back to PC or PHONE.
 */
package com.garvabex.eim.backend.protocal.xmpp.iq.response;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 在线用户信息解析
 */
public class IQOnlineUserResponseData extends BaseIQResponseData {

    /**
     * Entries are appended on each parse and never cleared here, so a permanent handler that gets
     * several results keeps adding to the same list.
     */
    private ArrayList<UserStateItem> userList = new ArrayList<UserStateItem>();

    private UserStateItem item;

    /**
     * Counts the attributes read for the current item. It resets to 0 after all
     * attributes of the current item element have been read.
     */
    private int itemAttributeCount = 0;

    /**
     * 获取在线用户信息列表
     * 
     * @return
     */
    public ArrayList<UserStateItem> getmRoomUserList() {
        return userList;
    }

    /**
     * 将在线用户信息设置为成员变量
     * 
     * @param mRoomUserList
     */
    public void setmRoomUserList(ArrayList<UserStateItem> mRoomUserList) {
        this.userList = mRoomUserList;
    }

    @Override
    protected String getParserEndTag() {
        return "query";
    }

    @Override
    protected void setElement(String tempElement, String temp) {

    }

    @Override
    protected void setAttribute(String tempAttribute, String value) {

        // parseXml sets tempElement to the current tag before reporting its attributes.
        if (tempElement.equals("item")) {
            // Items are grouped by counting. The last attribute of an item element closes an
            // entry, whatever its name.
            if (itemAttributeCount == 0) {
                // The first attribute of an item element starts a new entry.
                item = new UserStateItem();
            }
            if (tempAttribute.equals("jid")) {
                item.setJid(value);
            } else if (tempAttribute.equals("netType")) {
                item.setNetType(value);
            } else if (tempAttribute.equals("resource")) {
                item.setResource(value);
            }
            itemAttributeCount++;
            // Example: an item with jid and resource="PC" but no netType has attrCount 2. After
            // the second attribute, netType is still "" and becomes "PC", then the entry is added
            // and the counter resets. An item with no attributes adds nothing.
            if (itemAttributeCount == attrCount) {
                // Attributes that are absent keep the "" default from UserStateItem.
                if(item.getNetType().equals("")) {
                    // 没有网络类型时按终端标识区分PC和手机
                    if(item.getResource().equals("PC")) {
                        item.setNetType("PC");
                    } else {
                        item.setNetType("PHONE");
                    }
                }
                userList.add(item);
                itemAttributeCount = 0;
            }
        }

    }

    @Override
    public void OnSuccess(XmlPullParser parser) {
        // A parse failure is printed, and the listener still gets the entries read so far.
        try {
            this.parseXml(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ( responseListener != null ) {
            responseListener.OnResponse(this);
        }
    }

    @Override
    public void setOnReceivedListener(onIQResponseListener handler) {
        this.responseListener = handler;
    }

    /**
     * 用户信息
     */
    public class UserStateItem {
        // 用户标识
        private String jid = "";

        // 用户网络类型
        private String netType = "";

        // 用户终端标识
        private String resource = "";

        /**
         * 获取用户标识
         * 
         * @return
         */
        public String getJid() {
            return jid;
        }

        /**
         * 将jid指定为成员变量
         * 
         * @param jid
         */
        public void setJid(String jid) {
            this.jid = jid;
        }

        /**
         * 获取网络类型
         * 
         * @return
         */
        public String getNetType() {
            return netType;
        }

        /**
         * 将网络类型指定为成员变量
         * 
         * @param netType
         */
        public void setNetType(String netType) {
            this.netType = netType;
        }

        /**
         * 获取终端标识
         * 
         * @return
         */
        public String getResource() {
            return resource;
        }

        /**
         * 将终端标识指定为成员变量
         * 
         * @param resource
         */
        public void setResource(String resource) {
            this.resource = resource;
        }

    }
}
