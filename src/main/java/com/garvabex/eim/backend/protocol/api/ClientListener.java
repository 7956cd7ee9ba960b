package com.garvabex.eim.backend.protocol.api;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 客户端信息接口
 * 
 */
public interface ClientListener {
    // *******************
    // 事件回调
    // *******************
    // 连接--已连接
    void onConnect();

    // 连接--已关闭
    void onClose();

    // 网络超时或连接异常
    void onIdle();

    // 连接异常
    void onReconnect();

    // 连接已断开
    void onDisconnect();

    // 提示
    void onNotice(String message);

    void onTimeout(String content);

    // **************
    // 消息发送状态监听
    // **************
    // 发送之前
    void onStart();

    // 消息发送异常(需要重发并提示)
    void onRetryCount(String to, int curent);

    void onPendingFailed(PendingMessage pending);

    // 发送完毕
    void onSent(PendingMessage pending);

    // 发送队列增加一条待发消息
    void onPendingMessage(PendingMessage pending);

    // *******************
    // 事件回调
    // *******************
    // 收到二进制数据
    void onData(Object data);

    // 收到非标准报文
    void onText(String txt);

    // 创建房间
    void onRoomCreated(String roomId, String roomName, String createDate, String object, String owner, long currPosition,
            String myid, String nickname, String enterpriseName, String notice);

    // 房间更新
    void onRoomUpdated(String roomId, String roomName, String subject, String owner, String edt, String enterpriseName,
            String description, long limitTime, String version);

    // 加入房间
    void onRoomJoined(String uid, String roomName, List<RoomUserVO> users);

    void onRoomMembers(String roomId, String roomName, List<RoomUserVO> users);

    /***
     * 房间用户变更
     * 
     * @param roomId
     * @param userid
     */
    void onRoomUsersChanged(String roomId, List<RoomUserVO> users, String userid, String enterpriseName);

    void onRoomEvent(String roomId, String event, String from, String content);

    // 收到通知信息
    void onAuthResult(String content);

    // 通统对话
    void onMessage(MessageVO message);

    void onShutdown();

    void onPing();

    // 连接特殊状态事件
    void onStateChange(String roomId, String message, int status);

    // 鉴权问题
    void onStatusCode(String roomId, int resultCode);

    // 会话邀请
    void onRoomInvite(boolean inviteType, RoomVO room, String from);

    // 广播授权
    boolean isAllowed(String roomId, String nickName);

    // 转发白名单
    boolean isAllowedFor(String roomId, String roomName, String type);

    // 服务请求成功
    void onPong();

    // typing
    void onTyping(String event);

    void onLogout();

    // 添加用户
    void onAddUser(String uid, String nickname);

    void onBuddyAdded(String userJid, String userNick, String roomId);

    void onBuddyRemoved(String myId, String enterpriseId, String mServerHost, String disabledRoomList);

    // presence
    void onPresence(String data);

    void onSubscription(String data);

    void onContactList(List<String> contacts);

    void onFileReceived(String fileid, String filename, String filesize, String fileCreated, String rcv, String path, String str, long sendTick, String who);
}
