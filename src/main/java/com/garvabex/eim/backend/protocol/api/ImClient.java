/*
 * Protocol-neutral client API. It wraps an AbstractConnection set through setConnection and offers
 * login, conversation entry and exit, sending of each message kind, stanza building and parsing,
 * revocation, online states and discussion-group management. ProtocolFactory.createClient returns
 * an implementation whose connection is already set.
 */
package com.garvabex.eim.backend.protocol.api;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 客户端基准接口
 * 
 */

public interface ImClient {
    // *************************
    // 连接与会话
    // *************************
    void setConnection(AbstractConnection adaptee);

    AbstractConnection getConnection();

    /**
     * Login and the discussion-group operations report through OperationResult, which carries a
     * success flag, a message and an int code.
     */
    OperationResult login();

    void ping();

    void setChatType(int chatType);

    int getChatType();

    void setNeedReceipt(boolean needRecept);

    void enterConversation(String conversationId);

    /**
     * Group and discussion-group entry also take an md5 string, unlike the plain and service
     * variants.
     */
    void enterMucConversation(String conversationId, String md5);

    void enterGroupConversation(String conversationId, String md5);

    void enterServiceConversation(String conversationId);

    void enterGroupNoticeConversation();

    void enterAppNoticeConversation(String conversationId);

    void enterFriendNoticeConversation();

    void leaveConversation(String converastionId);

    // *************************
    // 发送消息
    // *************************
    String sendTextMessage(String to, String msg);

    /**
     * Like sendTextMessage, this returns a String. Most send methods do, while file, app-packet,
     * service-event and callback sends return a boolean instead.
     */
    String sendTextMessageWithAt(String to, String msg, List<String> atUserList);

    String sendPictureMessage(String to, String imgpath);

    String sendVoiceMessage(String to, String voicepath, int duration);

    String sendVedioMessage(String to, String vediopath, int duration);

    String sendLocationMessage(String to, String longitude, String latitude, String addr, String postcode, String title);

    /**
     * Takes chatType as a parameter, while the text and media sends take only a target.
     */
    boolean sendFileMessage(int chatType, String to, String fileId, String name, int size);

    String sendAppMessage(int chatType, String to, String appdata);

    boolean sendAppMessagePacket(int chatType, String to, String appdata);

    boolean sendPublicServiceEvent(String to, String menuId);

    boolean sendCallbackMessage(String to, String fromapp, String toapp, String extype, String umid, String mid);

    String sendFreeSmsMessage(String to, String userPhone, String msg);

    void sendReceipt(String to, String mid, String umid);

    boolean transpond(String converId, int chatType, MessageVO vo);

    boolean forwardMessage(String to, int chatType, MessageVO vo, String title, String link, String desc, String avatar);

    // 消息序列化与解析
    String getStanza(MessageVO vo);

    String getAppMessageStanza(String converId, int chatType, String appdata);

    MessageVO parseMessage(Object msg);

    // *************************
    // 撤回与在线状态
    // *************************
    void revokeMessage(String fromJid, String umid, String msgId, String toJid);

    void revokeOfflineMessage(String umid);

    /**
     * The ids are passed as one string, not as a list.
     */
    void requestOnlineStates(String ids);

    // *************************
    // 讨论组
    // *************************
    OperationResult createMuc(RoomVO room, List<String> userIdList, String firstTextMsg, String appData);

    /**
     * Unlike createMuc, invitation takes a room id, user ids and a subject instead of a RoomVO.
     */
    OperationResult inviteToMuc(String roomId, List<String> userIds, String subject);

    OperationResult kickMucUser(String roomId, String userId);

    OperationResult updateMucSubject(String conversationId, String subject);

    OperationResult quitMuc(String roomId);
}
