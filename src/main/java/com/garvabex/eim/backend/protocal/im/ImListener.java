package com.garvabex.eim.backend.protocal.im;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 
 * IMListener 监听器
 */
public interface ImListener {
    /**
     * 
     * 登录冲突
     */
    void onConflict();

    /**
     * 
     * 连接成功 :通知 页面UI，客户端连接服务器成功
     */
    void onConnectionConnected();

    /**
     * 
     * 正在连接:通知 页面UI，客户端正在连接服务器，可以提示 "正在连接"
     */
    void onConnectionConnecting();

    /**
     * 
     * 连接断开:通知 页面UI，正常离线或者异常离线都会回调
     */
    void onConnectionDisconnected();

    /**
     * 
     * 收到Feed消息
     */
    boolean onReceivedFeed(String uid, String fid);

    /**
     * 
     * 收到消息
     */
    void onReceivedMessage(MessageVO msgVO);

    /**
     * 
     * 收到应用消息
     */
    boolean onReceivedAppMessage(String from, String to, String body);

    /**
     * 
     * 收到房间通知消息
     * 
     * @param rommid
     *            房间ID
     * @param jid
     *            用户JID
     * @param username
     *            用户名
     * @param avatar
     *            用户头像
     * @param type
     *            消息类型
     * @param time
     *            消息时间
     * @param readType
     *            读取类型
     * @param body
     *            消息主体
     */
    void onReceivedRoomNoticeMessage(String rommid, String jid, String username, String avatar, String type,
            long time, String readType, String body, String isM, String lastmessageid);

    /**
     * 
     * 好友通知消息
     */
    void onReceivedFriendNoticeMessage(String msgType, String fromJid, String toJid, String nickName, String avatar,
            String bigWebId, String state, long lastTime, String meetingId);

    /**
     * 
     * 发送消息提醒, 如发送文件提醒
     */
    void onSendMessage(ImResendable msg);

    /**
     * 
     * 重新发送信息
     */
    void onResendMessage(ImResendable msg);

    /**
     * 
     * 发送消息超时
     */
    void onSendMessageTimeout(ImResendable msg);

    /**
     * 
     * 连接异常错误
     */
    void onConnectError();

    /**
     * 
     * 心跳包异常
     */
    void onPingError();

    /**
     * 
     * 服务器返回回调机制
     */
    void sendCallBack(Object msg);

    /**
     * 
     * onRevoke
     */
    void onRevoke(List<String> list);

    /**
     * 
     * onRevoke
     */
    void onRevoke(String messageids, int msgtype);

    /**
     * 
     * 撤销失败
     */
    void onRevokeFail();

    /**
     * 
     * 登录成功
     */
    void onLoginSuccess(String password);

    /**
     * 
     * 登录失败
     */
    void onLoginFailed(String password);

    /**
     * 
     * 登录
     */
    void onLogin();

    /**
     * 
     * 撤销
     */
    void onReceivedrevoke(String messageids, int chattype);

    /**
     * 
     * 收到回调消息
     */
    void onReceivedCallbackMessage(String uid, String mid, int m);

    /**
     * 
     * 收到回调消息
     */
    void onReceivedCallbackMessageBT(String uid, String msgid, String txtVisitedUrls, String txtFinishedUrl);

    /**
     * 
     * 被邀请加入群组
     */
    void onGroupInvited();

    /**
     * 
     * 自身被服务器踢出，重新登录
     */
    void onMUCSelfKickedByServer(String groupId);

    /**
     * 
     * 自身被服务器主动登出
     */
    void onMUCSelfQuit(String roomId, String userId);

    /**
     * 
     * 房间主题修改
     */
    void onMUCSubjectChanged(String roomId, String userId, String userName, String descrip, String userName1,
            String roomId1, String description, long time, String type);

    /**
     * 
     * 更新房间成员
     */
    void onMUCMembersRefresh(String roomId, List<RoomUserVO> memberList, String dupincate, String dupincate1);

    /**
     * 
     * 修改房间成员信息
     */
    void onMUCMembersChanged(String groupId, String operatorId, List<RoomUserVO> userList);

    /**
     * 
     * 修改房间成员信息
     */
    void onMUCNewMembers(String groupId, String operatorId, List<RoomUserVO> userList);

    /**
     * 
     * 修改房间成员信息
     */
    void onMUCMemberAdded(String groupId, String operatorId, String groupModifyType, String memberName);

    /**
     * 
     * 房间被服务端删除
     */
    void onMUCRemovedByServer(String groupId);

    /**
     * 
     * 被踢出房间，离线表示
     */
    void onMUCSelfKickedOffline(String groupId);

    /**
     * 
     * 被踢出房间。
     */
    void onMUCKicked(String groupId, String operatorId, String userId);

    /**
     * 
     * 服务器配置信息改变
     */
    void onServerConfigChanged(String timestamp);

    /**
     * 
     * 创建房间返回
     */
    void onMUCCreated(boolean success, RoomVO room, String message);

    /**
     * 
     * 用户在线状态更新
     */
    void onUserOnlineStateUpdated();

    /**
     * 
     * 进入聊天通知
     */
    void onEnterConversation(String talkId);

}
