/*
 * Callback interface through which connection events are reported, grouped into connection and
 * login, messages, rooms and revocation. An AbstractConnection holds one through setListener and
 * returns it from getListener.
 */
package com.garvabex.eim.backend.protocol.api;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 客户端事件监听: 连接、登录、消息收发、群组与讨论组、撤回等回调
 */
public interface ClientListener {
    // *******************
    // 连接与登录
    // *******************
    void onLoginStart();

    void onLoginNetworkError();

    /**
     * A successful login carries its result as a JSON string, while a failure carries only a
     * reason text.
     */
    void onLoginSuccess(String jsonResult);

    void onLoginFailed(String reason);

    void onDisconnected();

    void onConflict();

    void onConnecting();

    void onReconnecting();

    void onReconnected();

    void onServerChanged(String serverIP);

    // *******************
    // 消息
    // *******************
    void onCurrentConversationChanged(String conversationId);

    /**
     * These three receive the protocol-neutral PendingMessage, whose sendTick and resendDisabled
     * values the listener can read through its getters.
     */
    void onMessageSending(PendingMessage vo);

    void onMessageTimeout(PendingMessage vo);

    void onMessageResend(PendingMessage vo);

    void onPacketReport(Object object);

    void onMessageReceived(MessageVO vo);

    /**
     * Messages are identified here by two ids, mid and umid. The status arrives as a bare int
     * whose values this interface does not define.
     */
    void onMessageStatus(String mid, String umid, int statu);

    void onMessageRead(String fromId, String mid, String umid, String readTime);

    /**
     * Unlike the other callbacks, these two return a boolean to the caller.
     */
    boolean onAppMessage(String fromId, String umid, String appData);

    boolean onAppEvent(String fromJid, String appData);

    void onGroupNotice(String type, String strRoomName, String fromRoomId, String from, String applyFlag, long time,
            String strUmid, String id, String avatar, String strReason);

    void onFriendNotice(String fromJid, String id, String umid, String name, String avatar, String phone, String type,
            long time, String reason);

    void onOnlineStateChanged();

    // *******************
    // 群组与讨论组
    // *******************
    void onRoomInfoChanged(String fromJID, String to, String changeUser, String subject, String roomDescription,
            String avatarDescription, String roomNotice, long stamp, String roomVersion);

    void onJoinedRoom(String fromJid, String to, String inviteUserId, String subject);

    void onRoomUserKicked(String fromJid, String actor, String kickedPerson);

    void onKickedFromGroup(String fromJid);

    void onRoomUserLeft(String fromJid, String jid);

    void onRoomDissolved(String fromJid);

    void onRemovedFromRoom(String fromJid);

    /**
     * Members arrive as RoomUserVO lists alongside an md5 string, the same kind of value ImClient
     * passes when entering a group or discussion-group conversation.
     */
    void onRoomMembers(String fromJid, List<RoomUserVO> users, String md5, String subject);

    void onMUCNewMembers(String fromJid, String fromUserId, List<RoomUserVO> users);

    void onGroupMembersChanged(String fromJid, String fromUserId, List<RoomUserVO> users);

    void onRoomCreated(boolean success, RoomVO room, String message);

    void onRoomListChanged();

    // *******************
    // 撤回
    // *******************
    void onOwnMessageRevoked(String msgId, int chatType);

    void onMessageRevoked(String msgId, int chatType);

    /**
     * Bulk revocation passes a list of umid values, while the single-message revocation callbacks
     * take a message id plus an int chat type.
     */
    void onMessagesRevoked(List<String> lstUmid);

    void onRevokeFinished();
}
