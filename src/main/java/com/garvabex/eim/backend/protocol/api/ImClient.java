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
    // 响应报文
    // *************************
    boolean handleResponse(int id, String event, String action, String content, int code);

    MessageVO parseMessage(Object data);

    boolean checkResult(int id, String event, String msg);

    boolean verifyLogin(String action, String msg);

    boolean checkReceipt(String value, String value2, String content, String from, String type, String extra);

    void setStatus2(int status2);

    int getStatus();

    /***
     * 设置连接
     * 
     * @param connection
     */
    void setConnection(AbstractConnection connection);

    /**
     * 获取连接
     * 
     * @return 连接实例
     */
    AbstractConnection getConnection();

    /**
     * 设置对方
     * 
     * @param to
     */
    void setTargetUser(String to);

    /**
     * 发起请求
     * 
     * @param method
     * @param action
     * @param id
     * @param url
     */
    void sendRequest(String method, String action, String id, String url);

    /**
     * 重连
     * 
     * @param despite
     */
    void setAutoReconnect(boolean despite);

    void clearPending();

    void disconnect();

    void reset();

    String buildNoticeXml(String id, String to, int imReply);

    // **********************
    // 发送请求
    // **********************
    /**
     * 生成报文头
     * 
     * @param username
     * @param status
     * @param action
     * 
     * @return
     */
    String buildAuthRequest(String username, int status, String action);

    /**
     * 变更昵称
     * 
     * @param to
     * @param nickName
     */

    void updateNickname(String to, String nickName);

    void removeContact(String otherName);

    /**
     * 对方用户订阅
     * 
     * @param to
     */

    void subscribeTo(String to);

    /**
     * 加入会话
     * 
     * @param roomId
     */

    void enterConversation(String roomId);

    void leaveConversation(String conversationId);

    void inviteUser(String roomId, String toUid, String roomName);

    void kickUser(String users);

    /**
     * 建群
     * 
     * @param masters
     * @param nickname
     * @param users
     */
    OperationResult createGroup(String masters, List<String> nickname, String users);

    /***
     * 修改密码
     * 
     * @param oldPassword
     * @param newPassword
     */
    void changePassword(String oldPassword, String newPassword);

    /**
     * 转发消息
     * 
     * @param userid 目标jid
     * @param id
     * @param item
     */
    boolean transpond(String userid, int id, MessageVO item);

    boolean forwardMessage(String userid, int status, MessageVO msg, String id, String data, String from, String to);

    String buildPropertyXml(String account, String to, String name, String value, String action, String id);

    String buildMemberList(String jid, String account, List<String> to);

    String encodeText(String txt, String extType);

    String buildPresence(String enterType, String account, String to);

    String buildSubscribe(String err, String to, int version);
    
    // *************************
    // 核心发包
    // *************************
    /**
     * 发包
     * 
     * @param code
     * @param message
     * @param transiterId
     * 
     * @return
     */
    String buildPacket(int code, String message, String transiterId);
    
    String sendTextMessage(String msg, String guestOrRoomId);

    // 消息序列化
    String toXml(MessageVO item);

    // *************************
    // 账号管理
    // *************************
    /**
     * 登录
     * 
     * @return
     */
    OperationResult login();

    /***
     * 注册用户
     * 
     * @param userid
     * @param password
     * 
     */
    OperationResult registerAccount(String userid, String password);

    /***
     * 检查用户
     * 
     * @param masters
     * 
     */
    OperationResult queryUser(String masters);

    /***
     * 检查房间
     * 
     * @param id
     * @param nickname
     * 
     */
    OperationResult queryRoom(String id, String nickname);

    /**
     * 创建会话
     * 
     * @return
     */
    OperationResult createRoom(RoomVO room, List<String> users, String action, String data);
}
