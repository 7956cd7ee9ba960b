package com.garvabex.eim.backend.protocal.im;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 
 * IM协议动作执行接口
 */
public interface ImActionInterface {
    /**
     * 
     * 获取协议适配器
     * 
     * @return 协议适配器
     */
    ImProtocalAdapter getProtocalAdaptee();

    /**
     * 
     * 设置协议适配器
     * 
     * @param pao
     *            协议适配器
     */
    void setProtocalAdaptee(ImProtocalAdapter pao);

    /**
     * 
     * 获取会话类型
     * 
     * @return 会话类型
     */
    int getChatType();

    /**
     * 
     * 设置会话类型
     * 
     * @param chattype
     *            会话类型
     */
    void setChatType(int chattype);

    /**
     * 
     * 是否开启会话回执功能
     * 
     * @param receipt
     */
    void setRecept(boolean receipt);

    /**
     * 
     * 连接服务端
     * 
     * @return 操作结果
     */
    OperationResult login();

    /**
     * 
     * 心跳
     */
    void ping();

    /**
     * 
     * 进入会话
     * 
     * @param conversationID 会话ID
     */
    void enterConversation(String conversationID);

    /**
     * 
     * 退出会话
     * 
     * @param conversationID
     *            会话ID
     */
    void quitConversation(String conversationID);

    /**
     * 
     * 发送文本消息
     * 
     * @param body 消息内容
     * @param nickName 对方名称
     */
    String sendTextMessage(String body, String nickName);

    /**
     * 
     * 发送带@的消息
     * 
     * @param content 消息内容
     * @param roomID 房间JID
     * @param address 被@的对象列表
     */
    String sendTextMessageWithAt(String content, String roomID, List<String> address);

    /**
     * 
     * 发送语音消息
     * 
     * @param toJid 对方JID
     * @param filePath 语音文件路径
     * @param duration 语音文件时长
     */
    String sendVoiceMessage(String toJid, String filePath, int duration);

    /**
     * 
     * 发送地理位置消息
     * 
     * @param toJid 对方JID
     * @param latitude 纬度
     * @param longitude 经度
     * @param scale 比例
     * @param poi 地理信息
     * @param address 地址
     */
    String sendLocationMessage(String toJid, String latitude, String longitude, String scale, String poi,
            String address);

    /**
     * 
     * 发送图片消息
     * 
     * @param toJid 对方JID
     * @param filePath 图片路径
     */
    String sendPictureMessage(String toJid, String filePath);

    /**
     * 
     * 发送视频消息
     * 
     * @param toJid 对方JID
     * @param filePath 视频路径
     * @param duration 视频时长
     */
    String sendVedioMessage(String toJid, String filePath, int duration);

    /**
     * 
     * 发送文件消息
     * 
     * @param chatType 会话类型
     * @param toJid 对方JID
     * @param name 文件名称
     * @param filePath 文件路径
     * @param size 文件大小
     */
    boolean sendFileMessage(int chatType, String toJid, String name, String filePath, int size);

    /**
     * 
     * 转发消息
     * 
     * @param body 消息内容
     * @param nickName 昵称
     * @param packet 消息实体
     */
    boolean transpond(String body, int nickName, MessageVO packet);

    /**
     * 
     * @param body 消息体
     * @param businessType 业务类型
     * @param serviceId 业务ID
     */
    boolean sendAppMessagePacket(int businessType, String body, String serviceId);

    /**
     * 
     * 应用端发送消息
     * 
     * @param from 消息来源
     * @param to 发送对象
     * @param body 消息体
     */
    String getAppMessageStanza(String from, int to, String body);

    /**
     * 
     * 发送应用端消息
     * 
     * @param businessType 业务id
     * @param appid 应用端ID
     * @param msgBody 消息体
     */
    String sendAppMessage(int businessType, String appid, String msgBody);

    /**
     * 
     * 发送公众号事件动态
     * 
     * @param serviceID 公众号ID
     * @param eventKey 事件key
     */
    boolean sendPublicServiceEvent(String serviceID, String eventKey);

    /**
     * 
     * 发送带URL的图文消息(用于转发)
     * 
     * @param toJid 对方JID
     * @param msgType 消息类型
     * @param msgVO 消息实体
     * @param title 消息标题
     * @param description 消息描述
     * @param media 媒体信息
     * @param sm 媒体
     */
    boolean sendSingleGraphicMessage(String toJid, int msgType, MessageVO msgVO, String title,
            String description, String media, String sm);

    /**
     * 
     * 离线消息转换成实例VO
     * 
     * @param oPacket 离线消息封包
     * @return 消息实例VO
     */
    MessageVO parseOfflineMessage(Object oPacket);

    /**
     * 
     * 获取stanza
     * 
     * @param messageFrom
     * @return
     */
    String getStanza(MessageVO messageFrom);

    /**
     * 
     * 创建聊天室
     * 
     * @param conversation
     *            会话
     * @param invitedList
     *            被邀请人列表
     * @param type
     *            聊天室类型
     * @param description
     *            聊天室描述
     * @return 操作结果
     */
    OperationResult createMuc(RoomVO conversation, List<String> invitedList, String type, String description);

    /**
     * 
     * 邀请聊天成员
     * 
     * @param roomJid
     *            房间jid
     * @param invitedList
     *            被邀请人列表
     * @param type
     *            聊天室类型
     * @return 操作结果
     */
    OperationResult inviteMucUser(String roomJid, List<String> invitedList, String type);

    /**
     * 
     * 移除聊天成员
     * 
     * @param mucJid
     *            会话
     * @param memberUserName
     *            成员用户名
     * @return 操作结果
     */
    OperationResult removeMucUser(String mucJid, String memberUserName);

    /**
     * 
     * 修改房间主题
     * 
     * @param roomJid
     *            房间jid
     * @param subject
     *            房间主题
     * @return 操作结果
     */
    OperationResult modifyMucSubject(String roomJid, String subject);

    /**
     * 
     * 退出房间
     * 
     * @param roomJid
     *            聊天室JID
     * @return 操作结果
     */
    OperationResult quitMuc(String roomJid);

    /**
     * 
     * 进入公众号消息
     * 
     * @param jid
     *            公众号jid
     */
    void enterServiceConversation(String jid);

    /**
     * 
     * 进入群组通知回话
     */
    void enterGroupNoticeConversation();

    /**
     * 
     * 进入APP通知回话
     * 
     * @param jid
     *            会话jid
     */
    void enterAppNoticeConversation(String jid);

    /**
     * 
     * 进入好友通知回话
     */
    void enterFriendNoticeConversation();

    /**
     * 
     * 进入群组会话
     * 
     * @param groupJid
     *            群组Jid
     * @param sessionId
     *            群组会话Id
     */
    void enterGroupConversation(String groupJid, String sessionId);

    /**
     * 
     * 进入多人会话
     * 
     * @param roomJid
     *            群组Jid
     * @param sessionId
     *            群组会话Id
     */
    void enterMucConversation(String roomJid, String sessionId);

    /**
     * 
     * 检查用户状态
     * 
     * @param uids UID列表
     */
    void getUserOnlineStates(String uids);

    /**
     * 
     * 更新标记未读消息
     * 
     * @param messageids
     *            消息id列表
     * @param fromjid
     *            发起端jid
     * @param tojid
     *            接受端jid
     */
    void markMessageRead(String messageids, String fromjid, String tojid);

    /**
     * 
     * 撤销消息
     * 
     * @param messageids
     *            消息id列表
     * @param fromjid
     *            发起端jid
     * @param tojid
     *            接受端jid
     * @param rommid
     *            房间id
     */
    void revoke(String messageids, String fromjid, String tojid, String rommid);

    /**
     * Takes a single message id, unlike revoke, which takes an id list together with both JIDs and
     * a room id.
     */
    void revokeOffline(String messageid);

    /**
     * 
     * 发送GPS自动回复信息
     * 
     * @param uid 对方帐号
     * @param uuid 回复信息唯一id
     * @param messageid 消息id
     * @param messagetype 消息类型
     * @param jsReslt js回调结果
     * @return 发送结果
     */
    boolean sendCallbackMessage(String uid, String uuid, String messageid, String messagetype, String jsReslt,
            String jsCallBackFun);

    /**
     * 
     * 发送短信息
     * 
     * @param uid 出接接收人
     * @param toSms
     * @param bigwebid：全球唯一id
     * @return
     */
    String sendFreeSmsMessage(String uid, String toSms, String bigwebid);

}
