/*
 * Bundles a chat target's JIDs, chat type code, last message time and background path into a
 * serializable object, alongside int codes for chat types and several string constants. The static
 * currentConversationId and currentConversationVO belong to the class, not to one instance, so any
 * code that sets them changes what every reader in the process sees.
 */
package com.garvabex.eim.framework.db.model;

import java.io.Serializable;

public class ChatSession implements Serializable {

    public static final String CHAT_BG = "CHAT_BG";
    public static final int CHAT_TYPE_CHAT = 0;
    public static final int CHAT_TYPE_GROUP_CHAT = 1;
    public static final String CHAT_LASTTIME = "chatLastTime";
    public static final int CHAT_TYPE_ROOM_CHAT = 2;
    public static final String CHAT_TYPE = "chatType";
    public static final String MINE_JID = "mineJID";
    public static final String TO_JID = "toJID";
    public static final String CURRENT_CONVER_ID = "current_conversation_id";

    public static final int CHAT_TYPE_PUB_SERVICE = 3;
    public static final int CHAT_TYPE_ROOM_SYSTEM_MSG = 4;
    public static final int CHAT_TYPE_APP_SYSTEM_MSG = 5;
    public static final int CHAT_TYPE_FRIEND_SYSTEM_MSG = 6;
    public static final int CHAT_TYPE_PLUGIN = 7;
    /**
     * Starts as an empty string rather than null.
     */
    public static String currentConversationId = "";
    public String currentConverId;
    public static ConversationVO currentConversationVO;
    private static final long serialVersionUID = 8502716820090766507L;
    public String toJID = "";
    public String fromJID = "";
    public int chatType = 0;
    public String lastMsgTime = "";
    public String backgroudPath = "";

    /**
     * Only chatType and toJID appear in the text, for example "Chat Type :1 JID :x " with a
     * trailing space; fromJID, lastMsgTime and backgroudPath are left out.
     */
    @Override
    public String toString() {

        String ret = "";
        ret += "Chat Type :" + chatType + " ";
        ret += "JID :" + toJID + " ";
        return ret;
    }
}
