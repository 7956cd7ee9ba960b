package com.garvabex.eim.backend.protocol.compat.api;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.OperationResult;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 客户端基准接口
 * 
 */

public interface CompatClient {
    // *************************
    // 响应报文
    // *************************
    boolean handleResponse(int id, String event, String action, String content, int code);

    MessageVO parseMessage(Object data);

    boolean checkResult(int id, String event, String msg);
    
    boolean verifyLogin(String action, String msg);
    
    boolean checkReceipt(String value, String value2, String content, String from, String type, String extra);

    void setStatus(int status2);
    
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

    String buildNoticeXml(String notice, String otherId, int type);

    // **********************
    // 发送请求
    // **********************
    /**
     * 生成报文头
     * 
     * @param userName
     * @param lineStatus
     * @param action
     * 
     * @return
     */
    String buildAuthRequest(String userName, int lineStatus, String action);

    /**
     * 变更昵称
     * 
     * @param to
     * @param newName
     */

    void updateNickname(String to, String newName);

    void removeContact(String otherJid);

    /**
     * 对方用户订阅
     * 
     * @param userJid
     */

    void subscribeTo(String userJid);

    /**
     * 加入会话
     * 
     * @param id
     */

    void enterConversation(String id);

    void leaveConversation(String conversationId);

    void inviteUser(String roomId, String account, String nickname);

    void kickUser(String account);

    void changePassword(String password, String newPassword);

    /**
     * 转发消息
     * 
     * @param userid 目标jid
     * @param status
     * @param msg
     */
    boolean transpond(String userid, int status, MessageVO msg);

    boolean forwardMessage(String userid, int status, MessageVO msg, String id, String data, String from, String to);
 
    // 构建成员列表
    String buildMemberList(String roomId, String account, List<String> nicks);

    // 编码
    String encodeText(String content, String deviceId);
    
    String buildPropertyXml(String account, String to, String name, String value, String action, String id);

    /**
     * 构建通知报文
     * 
     * @param enterType
     * @param account
     * @param to
     * 
     * @return
     */
    String buildPresence(String enterType, String account, String to);
    
    /**
     * 构建通知报文
     * 
     * @param err
     * @param to 目标用户
     * @param version
     * 
     * @return
     */
    String buildSubscribe(String err, String to, int version);

    // *************************
    // 核心发包
    // *************************
    /**
     * 发包
     * 
     * @param localType
     * @param bean
     * @param targetId
     * 
     * @return
     */
    String buildPacket(int localType, String bean, String targetId);
    
    String sendTextMessage(String id, String to);

    /**
     * 转换为xml
     * 
     * @param item
     * 
     * @return
     */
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
     * @param account
     * @param nickname
     * 
     */
    OperationResult registerAccount(String account, String nickname);

    /***
     * 检查用户
     * 
     * @param jid
     * 
     */
    OperationResult queryUser(String jid);

    /***
     * 检查房间
     * 
     * @param roomId
     * @param roomName
     * 
     */
    OperationResult queryRoom(String roomId, String roomName);

    /**
     * 创建会话
     * 
     * @return
     */
    OperationResult createRoom(RoomVO room, List<String> users, String account, String myNic);

    OperationResult createGroup(String group, List<String> others, String warring);
}
