/*
 * Pending outgoing message that pairs a MessageVO record with the MediaMessage packet sent over
 * XMPP. MessageFactory supplies both. Then one of prepareMediaSend, prepareTextSend,
 * prepareFeedSend or prepareFromVO sets the addresses, gives the record and packet one new
 * Packet.nextID() and adds extype. After that, prepareExtensions derives mid, attach, retry,
 * receipt and the chat type from the record. send later re-sends the prepared packet through the
 * connection within a retry limit.
 */
package com.garvabex.eim.backend.message4;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.PendingMessage;
import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.iq.ext.MessagePacket;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.backend.session.Session;

import java.util.Collection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 消息发送者，采用适配的功能。
 *
 */
public class MessageSender extends PendingMessage {

    /** 消息重发 次数 */
    protected int retryCount = 0;

    /** 视频文件 */
    public static final String TEMP_VIDEO_FILE = "tmpvedio.mp4";

    /** 音频文件 */
    public static final String TEMP_VOICE_FILE = "tmpvoice.spx";

    /** 图片文件 */
    public static final String TEMP_PICTURE_FILE = "tempic.jpg";

    /** 推送消息的对象 */
    protected MessageVO messageVO;

    /** 媒体消息对象 */
    protected MediaMessage mediaMessage;

    /**
     * 取得mediaMessage的值
     * 
     * @return mediaMessage
     */
    public MediaMessage getMediaMessage() {
        return mediaMessage;
    }

    /**
     * 设置mediaMessage的值
     * 
     * @param sendMsg
     */
    public void setMediaMessage(MediaMessage sendMsg) {
        // For non-text types, encryption is turned off and the IDs are linked. Without a record, a
        // new one is built from the packet ID with empty content, the current time and fromMe 1.
        // With a record, the packet takes the record's ID. Text messages skip both steps.
        this.mediaMessage = sendMsg;
        if (!MsgType.TEXT.equals(sendMsg.getMsgType())) {
            sendMsg.setEncrypted(false);
            if (null == messageVO) {
                messageVO = new MessageVO();
                messageVO.setMsgID(sendMsg.getPacketID());
                messageVO.setMsgContent("");
                messageVO.setMsgType(MsgType.getValue(sendMsg.getMsgType()));
                messageVO.setCreateTime(System.currentTimeMillis());
                messageVO.setFromMe(1);
            } else {
                sendMsg.setPacketID(messageVO.getMsgID());
            }
        }
    }

    /**
     * 对象转换成MessageVO
     *
     * @return
     */
    @Override
    public MessageVO createMessage() {
        // Returns the live record rather than a copy, so changes made by the caller show up in
        // later preparation steps.
        return messageVO;
    }

    /**
     * 设置推送消息对象 messageVO
     * 
     * @param msg
     */
    public void setMessageVO(MessageVO msg) {
        this.messageVO = msg;
    }

    /**
     * 增加XML扩展子节点
     * 
     * @param name
     *            命名空间
     * @param xml
     *            元素
     */
    public void addXmlExtension(String name, String xml) {
        // Each call adds one more extension and removes nothing first.
        BaseXmlExtension extension = new BaseXmlExtension(name, xml);
        mediaMessage.addExtension(extension);
    }

    /**
     * 发送之前构造消息
     *
     * @param chatType
     *            聊天类型
     * @param fromJid
     *            from的JID
     * @param toJid
     *            to的Jid
     * @param md5
     *            文件md5值
     * @param path
     *            文件路径
     * @param fileSize
     *            文件的大小
     * @param duration
     *            音视频媒体文件的时间长度
     */
    public void prepareMediaSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize, int duration) {
        // If either the record or the packet is missing, the method does nothing and gives no
        // error.
        if (null != messageVO && null != mediaMessage) {
            // The record gets a fresh ID here, and the packet takes it so that both share it.
            messageVO.setMsgID(Packet.nextID());
            mediaMessage.setPacketID(messageVO.getMsgID());
            messageVO.setFromMe(1);
            // For media sends the conversation ID is the recipient JID.
            messageVO.setConverId(toJid);
            messageVO.setChatType(chatType);
            messageVO.setToJID(toJid);
            messageVO.setFromJID(fromJid);
            messageVO.setMd5(md5);
            messageVO.setFilesize(fileSize);
            messageVO.setDuration(duration);
            // Only video, voice and picture set upload name, path, MIME type and url; other types,
            // and a null type, leave those fields as they were.
            if (mediaMessage.getMsgType() != null) {
                if (mediaMessage.getMsgType().equals(MsgType.VEDIO)) {
                    mediaMessage.setUploadName(TEMP_VIDEO_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.VIDEO_MIME_TYPE);
                    // The url is read from the record, so the record's url must already be set for
                    // the attach node to carry it.
                    mediaMessage.setUrl(messageVO.getUrl());
                } else if (mediaMessage.getMsgType().equals(MsgType.VOICE)) {
                    mediaMessage.setUploadName(TEMP_VOICE_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.AUDIO_MIME_TYPE);
                    mediaMessage.setUrl(messageVO.getUrl());
                } else if (mediaMessage.getMsgType().equals(MsgType.PICTURE)) {
                    mediaMessage.setUploadName(TEMP_PICTURE_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.PNG_MIME_TYPE);
                    mediaMessage.setUrl(messageVO.getUrl());
                }
            }
            // Encryption is off for non-text packets, so the empty body is stored as given.
            mediaMessage.setBody("");
            mediaMessage.setTo(toJid);
            mediaMessage.setFrom(fromJid);
            mediaMessage.addExtype();
        }
    }

    /**
     * 文本消息内容
     *
     * @param content
     *            文本信息
     */
    public void setTextContent(String content) {
        // The record keeps the plain text, while every existing body is removed from the packet so
        // that only the new one is left.
        messageVO.setMsgContent(content);
        Collection<Message.Body> bodies = mediaMessage.getBodies();
        for (Message.Body b1 : bodies) {
            mediaMessage.removeBody(b1);
        }
        mediaMessage.setBody(content);
    }

    /**
     * 准备发送文本消息
     *
     * @param chatType
     *            聊天类型
     * @param fromJid
     *            from的JID
     * @param toJid
     *            to的Jid
     * @param content
     *            文本信息
     */
    public void prepareTextSend(int chatType, String fromJid, String toJid, String content) {
        messageVO.setMsgID(Packet.nextID());
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setMsgType(MsgType.getValue(MsgType.TEXT));
        // The record's final sender is the fromJid argument, because it is set again below.
        messageVO.setFromJID(Session.getUserJid() + "/" + Session.getResource());
        messageVO.setToJID(toJid);
        messageVO.setConverId(toJid);
        messageVO.setFromMe(1);
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        // Packet and record share the new ID, which prepareExtensions later writes as mid.
        mediaMessage.setPacketID(messageVO.getMsgID());
        mediaMessage.setTo(toJid);
        mediaMessage.setFrom(fromJid);
        mediaMessage.addExtype();
        // Runs last, after addressing, so the body is set on the fully addressed packet.
        setTextContent(content);
    }

    /**
     * 准备发送动漫消息
     *
     * @param chatType
     *            聊天类型
     * @param fromJid
     *            from的JID
     * @param toJid
     *            to的Jid
     * @param appdata
     *            appdata消息内容
     */
    public void prepareFeedSend(int chatType, String fromJid, String toJid, String appdata) {
        messageVO.setMsgID(Packet.nextID());
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setMsgType(MsgType.getValue(MsgType.FEED));
        // 动漫消息没有msgContent,数据在msgData2中
        messageVO.setMsgContent("");
        messageVO.setFromJID(Session.getUserJid() + "/" + Session.getResource());
        messageVO.setToJID(toJid);
        messageVO.setConverId(toJid);
        messageVO.setFromMe(1);
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        // The appdata is kept in msgData2 for the record and also added to the packet as an
        // appdata node below.
        messageVO.setMsgData2(appdata);
        mediaMessage.setPacketID(messageVO.getMsgID());
        // 动漫消息没有body,填空
        mediaMessage.setBody("");
        mediaMessage.setTo(toJid);
        mediaMessage.setFrom(fromJid);
        mediaMessage.addExtype();
        mediaMessage.addAppdata(appdata);
    }

    /**
     * 依据给定的消息对象的副本准备发送
     *
     * @param chatType
     *            聊天类型
     * @param fromJid
     *            from的JID
     * @param toJid
     *            to的Jid
     * @param vo
     *            消息对象
     */
    public void prepareFromVO(int chatType, String fromJid, String toJid, MessageVO vo) {
        // Works on a clone, so vo is left unchanged. Only the ID, creation time, chat type and
        // addressing differ from vo.
        messageVO = (MessageVO) vo.clone();
        messageVO.setMsgID(Packet.nextID());
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        messageVO.setFromMe(1);
        messageVO.setAvatar(vo.getAvatar());
        mediaMessage.setPacketID(messageVO.getMsgID());
        // The body is the record's content; feed records prepared by prepareFeedSend have empty
        // content.
        mediaMessage.setBody(messageVO.getMsgContent());
        mediaMessage.setTo(toJid);
        mediaMessage.setFrom(fromJid);
        mediaMessage.setUrl(messageVO.getUrl());
        mediaMessage.addExtype();
        // The stored numeric type is converted back to the enum, and only FEED records get their
        // msgData2 re-sent as appdata.
        if (MsgType.getMsgType(createMessage().getMsgType()).equals(MsgType.FEED)) {
            mediaMessage.addAppdata(messageVO.getMsgData2());
        }
    }

    /**
     * 准备扩展节点
     */
    public void prepareExtensions() {
        // UID 唯一标识
        MessagePacket mid = new MessagePacket();
        // The mid is the record ID, which each prepare method has set equal to the packet ID.
        mid.setMid(messageVO.getMsgID());
        mediaMessage.addExtension(mid);
        // 媒体内容ID-----------------------------------------
        // 删除已有的 attach 节点，重新加一次
        mediaMessage.removeExtension(mediaMessage.getExtension("attach", MediaMessage.EMPTY));
        // The record's MIME type overrides the one from buildMedia, and addAttachment reads it
        // just below.
        mediaMessage.setMimeType(messageVO.getMimeType());

        // 附件内容--------------------------------------------
        if (messageVO.getMsgType() == MsgType.getValue(MsgType.VOICE)
                || messageVO.getMsgType() == MsgType.getValue(MsgType.PICTURE)
                || messageVO.getMsgType() == MsgType.getValue(MsgType.VEDIO) || messageVO.getMsgType() == MsgType
                .getValue(MsgType.FILE)) {

            // Sends block number 0, no data and no random suffix, and the returned md5 is not
            // used. A null md5 adds no attach node.
            mediaMessage.addAttachment(messageVO.getMd5(), messageVO.getFilesize(), messageVO.getDuration(), 0, null, false);
        }

        // 是否是重试------------------------------------------
        if (messageVO.isResend()) {
            // Removing before adding keeps at most one retry node on the packet.
            mediaMessage.removeExtension(mediaMessage.getExtension("retry", MediaMessage.EMPTY));
            MessagePacket retry = new MessagePacket();
            retry.setRetry(MediaMessage.EMPTY);
            retry.setElementName("retry");
            mediaMessage.addExtension(retry);
        }
        // 请求回执------------------------------------------
        if (messageVO.getReceipt() == 1 && messageVO.getMsgType() == MsgType.getValue(MsgType.TEXT)) {
            mediaMessage.removeExtension(mediaMessage.getExtension("receipt", MediaMessage.EMPTY));
            MessagePacket receipt = new MessagePacket();
            receipt.setReceipt(MediaMessage.EMPTY);
            receipt.setElementName("receipt");
            mediaMessage.addExtension(receipt);
        }
        // 消息类型--------------------------------------------
        int type = messageVO.getChatType();
        // Chat types are compared with enum ordinals, so they depend on the declaration order of
        // ConversationType. A value that matches none leaves the message type and the app tags
        // unchanged.
        if (type == ConversationType.CHAT.ordinal()) {
            mediaMessage.setType(Message.Type.chat);
            mediaMessage.setFromapp("chat");
            mediaMessage.setToapp("chat");
        } else if (type == ConversationType.MUC_CHAT.ordinal()) {
            mediaMessage.setType(Message.Type.groupchat);
            mediaMessage.setFromapp("muc");
            mediaMessage.setToapp("muc");
        } else if (type == ConversationType.GROUP_CHAT.ordinal()) {
            mediaMessage.setType(Message.Type.groupchat);
            mediaMessage.setFromapp("group");
            mediaMessage.setToapp("group");
        } else if (type == ConversationType.PUBLIC_SERVICE.ordinal()) {
            mediaMessage.setType(Message.Type.chat);
            mediaMessage.setFromapp("pubservice");
            mediaMessage.setToapp("pubservice");
        }
    }

    /**
     * 重发消息：最多3次，且距首次发送不超过90秒
     */
    @Override
    public boolean send(AbstractConnection adaptee) {
        // Allows at most 3 resends within 3*30*1000 = 90000 ms of getSendTick(). For example, with
        // the send tick at 0, a call at 60000 ms with retryCount 2 resends and raises the count to
        // 3, and the next call returns false.
        if (this.retryCount < 3 && (System.currentTimeMillis() - this.getSendTick()) < (3 * 30 * 1000)) {
            this.retryCount++;
            // Replaces any earlier retry node and then hands the packet to the adaptee, which must
            // be an XmppConnectionManager or the cast throws ClassCastException.
            mediaMessage.removeExtension(mediaMessage.getExtension("retry", MediaMessage.EMPTY));
            MessagePacket retry = new MessagePacket();
            retry.setRetry(MediaMessage.EMPTY);
            retry.setElementName("retry");
            mediaMessage.addExtension(retry);
            ((XmppConnectionManager) adaptee).attachData(mediaMessage);
            // The listener is told of the resend after the packet has been handed over.
            adaptee.getListener().onMessageResend(this);
            return true;
        }
        // Past either limit nothing is sent, and retryCount stays as it is.
        return false;
    }
}
