/*
 * Turns each item element of a reply query into a RoomUser with jid, netType and resource, then
 * passes itself to the handler. All users go into one list, which parse never clears, so a second
 * parse appends to it.
 */
package com.garvabex.eim.backend.net.response;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class RoomUserListResponse extends IqResponseData {
    /**
     * Counts the attributes seen on the current item and is reset to 0 after each completed user.
     */
    private int fieldIndex;

    private ArrayList<RoomUser> users = new ArrayList<RoomUser>();
    private RoomUser currentUser;

    /**
     * @return the users
     */
    public ArrayList<RoomUser> getUsers() {
        return users;
    }

    /**
     * @param users the users to set
     */
    public void setUsers(ArrayList<RoomUser> users) {
        this.users = users;
    }

    @Override
    protected String getRootElementName() {
        return "query";
    }

    @Override
    protected void onText(String tempElement, String text) {
    }

    @Override
    protected void onAttribute(String tempAttribute, String attributeValue) {
        // Attributes are counted, not matched to their item: the last attribute of an item
        // element completes a user.
        if (!elementName.equals("item")) {
            return;
        }
        // The first attribute of an item starts a new RoomUser. Unrecognised attributes are still
        // counted toward attributeCount.
        if (fieldIndex == 0) {
            currentUser = new RoomUser();
        }
        if (tempAttribute.equals("jid")) {
            currentUser.setJid(attributeValue);
        } else if (tempAttribute.equals("netType")) {
            currentUser.setNetType(attributeValue);
        } else if (tempAttribute.equals("resource")) {
            currentUser.setResource(attributeValue);
        }
        fieldIndex++;
        // Example: the item jid='a' resource='PC' has attributeCount 2, so the user is added after
        // its second attribute, and its empty netType becomes "PC". An item with no attributes
        // adds no user.
        if (fieldIndex == attributeCount) {
            // A missing netType is derived from resource: "PC" when the resource is PC, otherwise
            // "PHONE".
            if (currentUser.getNetType().equals("")) {
                if (currentUser.getResource().equals("PC")) {
                    currentUser.setNetType("PC");
                } else {
                    currentUser.setNetType("PHONE");
                }
            }
            users.add(currentUser);
            fieldIndex = 0;
        }
    }

    @Override
    public void parse(XmlPullParser parser) {
        try {
            // Parse errors are printed and swallowed, so the handler still gets onResponse with
            // whatever users were read before the failure.
            parseChildElement(parser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.onResponse(RoomUserListResponse.this);
        }
    }

    @Override
    public void setHandler(ResponseHandler handler) {
        this.handler = handler;
    }

    public class RoomUser {
        private String jid = "";
        private String netType = "";
        private String resource = "";

        /**
         * @return the jid
         */
        public String getJid() {
            return jid;
        }

        /**
         * @param jid the jid to set
         */
        public void setJid(String jid) {
            this.jid = jid;
        }

        /**
         * @return the netType
         */
        public String getNetType() {
            return netType;
        }

        /**
         * @param netType the netType to set
         */
        public void setNetType(String netType) {
            this.netType = netType;
        }

        /**
         * @return the resource
         */
        public String getResource() {
            return resource;
        }

        /**
         * @param resource the resource to set
         */
        public void setResource(String resource) {
            this.resource = resource;
        }
    }
}
