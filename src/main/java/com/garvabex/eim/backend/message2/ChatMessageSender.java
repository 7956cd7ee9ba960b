/*
 * Holds one outgoing chat message as a pair: a MediaMessage packet for the wire and a MessageVO
 * record of the same message. It keeps their IDs, addressing and content in step. A caller binds a
 * packet, runs one prepare method for the message kind (file, text, feed or forward), then calls
 * applyExtensions to add the mid, attach, retry and receipt extensions and the chat-type
 * attributes. send handles resending: it allows at most three further attempts within 90 seconds
 * of getSendTick(), and each attempt hands the packet to the connection and registers this sender
 * with the listener as pending.
 */
package com.garvabex.eim.backend.message2;

import com.garvabex.eim.backend.iq.ext.BaseXmlExtension;
import com.garvabex.eim.backend.iq.ext.MessagePacket;
import com.garvabex.eim.backend.message4.MediaMessage;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.backend.protocol.api.PendingMessage;
import com.garvabex.eim.backend.xmpp.XmppConnectionManager;
import com.garvabex.eim.backend.session.Session2;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

import java.util.Collection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ChatMessageSender extends PendingMessage {

    /**
     * 临时视频文件
     */
    public static final String TEMP_VIDEO_FILE = "tmpvedio.mp4";

    /**
     * 临时语音文件
     */
    public static final String TEMP_VOICE_FILE = "tmpvoice.spx";

    /**
     * 临时图片文件
     */
    public static final String TEMP_PICTURE_FILE = "tempic.jpg";

    /**
     * 当前消息数据包
     */
    protected MediaMessage packet;

    /**
     * 当前消息对应的VO类
     */
    protected MessageVO messageVO;

    /**
     * 当前消息发送重试次数
     */
    protected int retryCount = 0;

    /**
     * 获取数据包
     * 
     * @return 数据包
     */
    public MediaMessage getPacket() {
        return packet;
    }

    /**
     * 绑定发送消息对应的数据包
     * 
     * @param sendMsg
     *            数据包
     */
    public void bindPacket(MediaMessage sendMsg) {
        this.packet = sendMsg;
        // Only non-text packets touch the VO or the encryption flag. If a VO was set first, the
        // packet takes its ID; otherwise a new VO is built from the packet. For example,
        // setMessageVO with ID "a1" followed by bindPacket of a picture leaves both on "a1". The
        // reverse order creates a VO from the packet and then replaces it without syncing the IDs.
        if (!MsgType.TEXT.equals(sendMsg.getMsgType())) {
            sendMsg.setEncrypted(false);
            if (messageVO == null) {
                messageVO = new MessageVO();
                messageVO.setMsgID(sendMsg.getPacketID());
                messageVO.setMsgContent("");
                messageVO.setMsgType(MsgType.getValue(sendMsg.getMsgType()));
                messageVO.setCreateTime(System.currentTimeMillis());
                messageVO.setFromMe(1);
            }
            else {
                sendMsg.setPacketID(messageVO.getMsgID());
            }
        }
    }

    /**
     * 获取消息对应的VO类
     * 
     * @return 消息对应的VO类
     */
    @Override
    public MessageVO createMessage() {
        // Returns the VO set by setMessageVO, bindPacket or prepareForward, or null if none of
        // them has run yet.
        return messageVO;
    }

    /**
     * 设置消息对应的VO类
     * 
     * @param msg
     *            消息对应的VO类
     */
    public void setMessageVO(MessageVO msg) {
        this.messageVO = msg;
    }

    /**
     * 添加扩展数据
     * 
     * @param name
     *            扩展消息元素名
     * @param xml
     *            扩展XML
     */
    public void addXmlExtension(String name, String xml) {
        // 创建自定义扩展
        BaseXmlExtension extension = new BaseXmlExtension(name, xml);
        // 将扩展数据包绑定进消息中
        packet.addExtension(extension);
    }

    /**
     * @param chatType
     *            参见 {@link ConversationType}
     * @param fromJid
     *            来源
     * @param toJid
     *            目标
     * @param md5
     *            文件的md5
     * @param path
     *            文件的路径
     * @param fileSize
     *            文件的大小
     * @param duration
     *            文件的时长
     */
    public void prepareFileSend(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
            int duration) {
        // If either the VO or the packet is missing, the whole call does nothing, so calling it
        // before bindPacket leaves both untouched.
        if (messageVO != null &&  packet != null) {
            // The VO gets a fresh ID here, and the packet takes the same ID.
            messageVO.setMsgID(Packet.nextID());
            packet.setPacketID(messageVO.getMsgID());
            messageVO.setFromMe(1);
            messageVO.setConverId(toJid);
            messageVO.setChatType(chatType);
            messageVO.setToJID(toJid);
            messageVO.setFromJID(fromJid);
            messageVO.setMd5(md5);
            messageVO.setFilesize(fileSize);
            messageVO.setDuration(duration);
            // Only video, voice and picture set an upload name, path, MIME type and URL. For any
            // other type, or a null type, the VO keeps its path and MIME type, though md5, size
            // and duration are still recorded.
            if (packet.getMsgType() != null) {
                if (packet.getMsgType().equals(MsgType.VEDIO)) {
                    packet.setUploadName(TEMP_VIDEO_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.VIDEO_MIME_TYPE);
                    // The packet URL is copied from the VO as it stands now. This method never
                    // sets the VO's URL itself, so the URL must already be on the VO.
                    packet.setUrl(messageVO.getUrl());
                }
                else if (packet.getMsgType().equals(MsgType.VOICE)) {
                    packet.setUploadName(TEMP_VOICE_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.AUDIO_MIME_TYPE);
                    packet.setUrl(messageVO.getUrl());
                }
                else if (packet.getMsgType().equals(MsgType.PICTURE)) {
                    packet.setUploadName(TEMP_PICTURE_FILE);
                    messageVO.setPath(path);
                    messageVO.setMimeType(MediaMessage.PNG_MIME_TYPE);
                    packet.setUrl(messageVO.getUrl());
                }
            }
            // The body is emptied because file details travel in the attach extension that
            // applyExtensions adds from the VO's md5, size and duration.
            packet.setBody("");
            packet.setTo(toJid);
            packet.setFrom(fromJid);
            packet.addExtype();
        }
    }

    /**
     * 设置消息数据包内容
     * 
     * @param content
     *            消息数据包内容
     */
    public void setTextContent(String content) {
        this.messageVO.setMsgContent(content);
        Collection<Message.Body> bodies = packet.getBodies();
        for (Message.Body body : bodies) {
            packet.removeBody(body);
        }
        packet.setBody(content);
    }

    /**
     * 准备PACKET数据包，使其符合文本类型
     * 
     * @param chatType
     *            参见 {@link ConversationType}
     * @param fromJid
     *            来源
     * @param toJid
     *            目标
     * @param content
     *            消息内容
     */
    public void prepareText(int chatType, String fromJid, String toJid, String content) {
        // 设置消息体至VO类
        messageVO.setMsgID(Packet.nextID());
        // Unlike prepareFileSend, this method has no null check, so messageVO and packet must both
        // be set before the call.
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setMsgType(MsgType.getValue(MsgType.TEXT));
        // This session-based sender is overwritten a few lines below by the fromJid argument,
        // which is the value that ends up stored. toJID, converId and chatType are likewise set
        // twice with the same values.
        messageVO.setFromJID(Session2.getUserJid() + "/" + Session2.getResource());
        messageVO.setToJID(toJid);
        messageVO.setConverId(toJid);
        messageVO.setFromMe(1);
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        // 设置基本数据
        packet.setPacketID(messageVO.getMsgID());
        packet.setTo(toJid);
        packet.setFrom(fromJid);
        packet.addExtype();
        // setTextContent writes the content to both the VO and the packet, replacing any body set
        // earlier.
        setTextContent(content);
    }


    /**
     * 准备PACKET数据包，使其符合图头条类型
     * 
     * @param chatType
     *            参见 {@link ConversationType}
     * @param fromJid
     *            来源
     * @param toJid
     *            目标
     * @param appdata
     *            消息内容
     */
    public void prepareFeed(int chatType, String fromJid, String toJid, String appdata) {
        // 设置消息体至VO类
        messageVO.setMsgID(Packet.nextID());
        // Feed messages keep empty text content. Their payload is the appdata string, kept in the
        // VO's second data field and added to the packet by addAppdata.
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setMsgType(MsgType.getValue(MsgType.FEED));
        messageVO.setMsgContent("");
        // As in prepareText, this sender is replaced below by fromJid, so the argument is what
        // gets stored.
        messageVO.setFromJID(Session2.getUserJid() + "/" + Session2.getResource());
        messageVO.setToJID(toJid);
        messageVO.setConverId(toJid);
        messageVO.setFromMe(1);
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        messageVO.setMsgData2(appdata);
        // 设置基本数据
        packet.setPacketID(messageVO.getMsgID());
        packet.setBody("");
        packet.setTo(toJid);
        packet.setFrom(fromJid);
        packet.addExtype();
        packet.addAppdata(appdata);
    }

    /**
     * 准备转发消息
     * 
     * @param chatType 会话类型
     * @param fromJid 发送方Jid
     * @param toJid 接收方Jid
     * @param vo 待转发消息
     */
    public void prepareForward(int chatType, String fromJid, String toJid, MessageVO vo) {
        // The original vo is cloned, so forwarding never changes it. The copy gets a new ID, the
        // current time and the new addressing.
        MessageVO copy = (MessageVO) vo.clone();
        this.messageVO = copy;

        messageVO.setMsgID(Packet.nextID());
        messageVO.setCreateTime(System.currentTimeMillis());
        messageVO.setChatType(chatType);
        messageVO.setConverId(toJid);
        messageVO.setChatType(chatType);
        messageVO.setToJID(toJid);
        messageVO.setFromJID(fromJid);
        messageVO.setFromMe(1);
        messageVO.setAvatar(vo.getAvatar());
        
        packet.setPacketID(messageVO.getMsgID());
        // The forwarded body and URL come from the copy, so a forwarded media message points at
        // the source message's URL.
        packet.setBody(messageVO.getMsgContent());
        packet.setTo(toJid);
        packet.setFrom(fromJid);
        packet.setUrl(messageVO.getUrl());
        packet.addExtype();

        // 如果原消息为图文,需为转发消息加入feed扩展
        if (MsgType.getMsgType(this.createMessage()
            .getMsgType()).equals(MsgType.FEED)) {
            packet.addAppdata(messageVO.getMsgData2());
        }

    }

    /**
     * 应用设置的扩展
     */
    public void applyExtensions() {

        // 重设mid扩展
        MessagePacket mid = new MessagePacket();
        mid.setMid(this.messageVO.getMsgID());
        packet.addExtension(mid);
        // 先移除attach扩展
        packet.removeExtension(packet.getExtension("attach", ""));
        // The packet's MIME type is taken from the VO, so a MIME type changed on the VO after
        // preparation is the one that gets sent.
        packet.setMimeType(messageVO.getMimeType());

        // 给指定类型消息加上attach扩展
        if (messageVO.getMsgType() == MsgType.getValue(MsgType.VOICE) || messageVO.getMsgType() == MsgType.getValue(MsgType.PICTURE)
                || messageVO.getMsgType() == MsgType.getValue(MsgType.VEDIO) || messageVO.getMsgType() == MsgType.getValue(MsgType.FILE)) {
            packet.addAttachment(messageVO.getMd5(), messageVO.getFilesize(), messageVO.getDuration(), 0, null, false);
        }

        // 如果是重发，设置重发标志
        if (messageVO.isResend()) {
            // 先移除retry扩展
            packet.removeExtension(packet.getExtension("retry", ""));
            MessagePacket retry = new MessagePacket();
            retry.setRetry("");
            retry.setElementName("retry");
            packet.addExtension(retry);
        }

        // 如果需要回执，添加回执扩展
        if (messageVO.getReceipt() == 1 && messageVO.getMsgType() == MsgType.getValue(MsgType.TEXT)) {
            // 先移除receipt扩展
            packet.removeExtension(packet.getExtension("receipt", ""));
            MessagePacket receipt = new MessagePacket();
            receipt.setReceipt("");
            receipt.setElementName("receipt");
            packet.addExtension(receipt);
        }

        // The stored int is compared with ConversationType ordinals, so it depends on the enum's
        // declaration order. A value matching none of the four cases leaves the packet type and
        // the fromapp/toapp attributes unchanged.
        int type = messageVO.getChatType();
        // 设置属性
        if (type == ConversationType.CHAT.ordinal()) {
            packet.setType(Message.Type.chat);
            packet.setFromapp("chat");
            packet.setToapp("chat");
        }
        else if (type == ConversationType.MUC_CHAT.ordinal()) {
            packet.setType(Message.Type.groupchat);
            packet.setFromapp("muc");
            packet.setToapp("muc");
        }
        else if (type == ConversationType.GROUP_CHAT.ordinal()) {
            packet.setType(Message.Type.groupchat);
            packet.setFromapp("group");
            packet.setToapp("group");
        }
        else if (type == ConversationType.PUBLIC_SERVICE.ordinal()) {
            packet.setType(Message.Type.chat);
            packet.setFromapp("pubservice");
            packet.setToapp("pubservice");
        }
    }

    @Override
    public boolean send(AbstractConnection adaptee) {
        boolean resent = false;
        // 发送次数达到三次或发起发送后超时则不再重发
        if (retryCount >= 3 || System.currentTimeMillis() - this.getSendTick() >= 90000L) {
            return resent;
        }
        else {// 重发条件
            // The count rises before the packet goes out, so every call that passes the check uses
            // up one attempt.
            retryCount++;
            // 重发前删除原有重发标志
            packet.removeExtension(packet.getExtension("retry", ""));
            MessagePacket retry = new MessagePacket();
            retry.setRetry("");
            retry.setElementName("retry");
            packet.addExtension(retry);
            ((XmppConnectionManager) adaptee).attachData(packet);
            adaptee.getListener().addPendingMessage(this);
            resent = true;
        }
        return resent;
    }
}
