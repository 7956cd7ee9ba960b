/*
 * Callback interface for a compatible client's events. It covers connection lifecycle, ping and
 * presence, send-queue progress, received data and messages, room and buddy changes, and two
 * permission checks that return a boolean. The send-queue callbacks take the api PendingMessage,
 * not CompatPendingMessage.
 */
package com.garvabex.eim.backend.protocol.compat.api;

import com.garvabex.eim.backend.protocol.api.PendingMessage;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.RoomUserVO;
import com.garvabex.eim.framework.db.model.RoomVO;

import java.util.List;

/**
 * 客户端信息接口
 * 
 */
public interface CompatClientListener {
    // *******************
    // 事件回调
    // *******************
    // 连接--已连接
    void onConnect();

    // 连接--已关闭
    void onClose();

    // 网络超时或连接异常
    void onIdle();
    
    // 消息超时
    void onTimeout(String packetId);

    // 连接异常
    void onReconnect();

    // 连接已断开
    void onDisconnect();

    // 提示
    void onNotice(String message);

    void onShutdown();

    void onPing();

    // 服务请求成功
    void onPong();

    // typing
    void onTyping(String account);

    void onLogout();

    // presence
    void onPresence(String account);

    /**
     * Like presence, subscription reports only an account string.
     */
    void onSubscription(String account);

    // **************
    // 消息发送状态监听
    // **************
    // 发送之前
    void onStart();

    // 消息发送异常(需要重发并提示)
    void onRetryCount(String account, int count);

    /**
     * Receives the same PendingMessage type as onSent and onPendingMessage, so one object can be
     * followed from queuing to success or failure.
     */
    void onPendingFailed(PendingMessage message);

    // 发送完毕
    void onSent(PendingMessage message);
    
    // 发送队列增加一条待发消息
    void onPendingMessage(PendingMessage message);

    // *******************
    // 事件回调
    // *******************
    // 收到二进制数据
    void onData(Object data);

    // 收到非标准报文
    void onText(String data);

    // 通统对话
    void onMessage(MessageVO item);

    // 连接特殊状态事件
    void onStateChange(String roomId, String errMess, int code);

    // 鉴权问题
    void onStatusCode(String errId, int id);

    // 收到通知信息
    void onAuthResult(String errMessage);

    // 创建房间
    void onRoomCreated(String oldRoomId, String channelEvent, String resultType, String contentType, String content,
            long localRoomId, String myNick, String userName, String roomNick, String roomAnnouncement);

    // 房间更新
    void onRoomUpdated(String roomId, String oldRoomId, String resultType, String contentType, String content,
            String version, String desc, long newLine, String roomCode);

    // 加入房间
    void onRoomJoined(String roomId, String oldRoomId, List<RoomUserVO> memberList);
    
    /**
     * Takes two room ids, like onRoomJoined, and the member list as RoomUserVO entries.
     */
    void onRoomMembers(String roomId, String newRoomId, List<RoomUserVO> list);

    /***
     * 房间用户变更
     * 
     * @param myId
     */
    void onRoomUsersChanged(String roomId, List<RoomUserVO> memberList, String myId, String roomName);

    /**
     * Passes four plain strings and no room object, unlike onRoomInvite, which passes a RoomVO.
     */
    void onRoomEvent(String jid, String itemNoheads, String id, String itemId);

    // 添加用户
    void onAddUser(String uid, String nickname);

    /**
     * Adding a buddy gives a user jid, a nick and a room id. Removing a buddy below takes ids plus
     * a server host and a room-list string.
     */
    void onBuddyAdded(String userJid, String userNick, String roomId);

    void onBuddyRemoved(String myId, String enterpriseId, String mServerHost, String disabledRoomList);

    // 会话邀请
    void onRoomInvite(boolean disabledResend, RoomVO roomVO, String disabled);

    // 广播授权
    boolean isAllowed(String data, String type);

    // 转发白名单
    boolean isAllowedFor(String packetId, String sessionId, String account);
    
    // 获取联系人列表
    void onContactList(List<String> contactJidList);
    
    /**
     * File metadata such as size and creation time arrive as strings. sendTick is a long, the same
     * type PendingMessage uses for its send time.
     */
    void onFileReceived(String fileid, String filename, String filesize, String fileCreated, String rcv, String path, String str, long sendTick, String who);
}
