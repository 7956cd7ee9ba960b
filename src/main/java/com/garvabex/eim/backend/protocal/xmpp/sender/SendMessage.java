/*
 * Holds one outgoing message in two forms, a MessageVO record for local storage and a
 * MessageWrapper XMPP packet, and keeps their IDs and addressing in step. A caller first attaches
 * a packet with setSendMessage and fills both forms with setText, setAppData, setTranspod or
 * setAttachment. It then calls prepare, which adds the mid, attachment, retry, receipt and
 * chat-type details before the packet is sent. resend sends the same packet again, marked with a
 * retry element, at most three times and only within 90 seconds of the send tick.
 */
package com.garvabex.eim.backend.protocal.xmpp.sender;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.backend.protocal.im.ImResendable;
import com.garvabex.eim.backend.protocal.xmpp.XmppProtocalAdaptee;
import com.garvabex.eim.backend.protocal.xmpp.extension.MessgeExtension;
import com.garvabex.eim.backend.protocal.xmpp.extension.SimpleTextPacketExtension;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eimcloud.asmack.EimSmackWrapper;

import java.util.Collection;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 类SendMessage.java的实现描述：发送消息. <br/>
 * 
 */
public class SendMessage extends ImResendable {

    /** 上传的图片文件名 */
    public static final String UPLOAD_PIC = "tempic.jpg";
    /** 上传的语音文件名 */
    public static final String UPLOAD_VOICE = "tmpvoice.spx";
    /** 上传的视频文件名 */
    public static final String UPLOAD_VEDIO = "tmpvedio.mp4";
    /** 重试次数 */
    protected int retry = 0;

    /** 发送消息 */
    protected MessageWrapper xmppMsg;

    public MessageWrapper getSendMessage() {
        return this.xmppMsg;
    }

    /**
     * For non-text packets, encryption is turned off. If no record exists, one is built from the
     * packet's ID; if a record exists, the packet takes the record's ID instead, so the two share
     * one ID.
     */
    public void setSendMessage(MessageWrapper sendMsg) {
        this.xmppMsg = sendMsg;

        // Text packets skip this block, so their encryption flag and packet ID stay as they are.
        if (!MsgType.TEXT.equals(sendMsg.getMsgType())) {
            sendMsg.setEncrypt(false);
            // The factory sets the record before calling this, so messages it creates take the
            // else branch.
            if (this.msg == null) {
                this.msg = new MessageVO();
                msg.setMsgID(sendMsg.getPacketID());
                msg.setMsgContent("");
                msg.setMsgType(MsgType.getValue(sendMsg.getMsgType()));
                msg.setCreateTime(System.currentTimeMillis());
                msg.setFromMe(1);
            } else {
                sendMsg.setPacketID(msg.getMsgID());
            }
        }
    }

    /** 要发送的消息 */
    protected MessageVO msg;

    @Override
    public MessageVO getMsg() {
        return msg;
    }

    public void setMsg(MessageVO msg) {
        this.msg = msg;
    }

    /**
     * Needs setSendMessage to have run first, since the extension is added to xmppMsg.
     */
    public void addExtraExtension(String localName, String xmlns) {
        SimpleTextPacketExtension ext = new SimpleTextPacketExtension(localName, xmlns);
        xmppMsg.addExtension(ext);
    }

    /**
     * Does nothing unless both the record and the packet exist. Each call gives the record a fresh
     * ID from Packet.nextID, and prepare later carries that ID in the mid extension.
     */
    public void setAttachment(int chatType, String fromJid, String toJid, String md5, String path, long fileSize,
                              int duration) {
        if (msg != null && xmppMsg != null) {

            msg.setMsgID(Packet.nextID());
            msg.setFromMe(1);
            msg.setConverId(toJid);
            msg.setChatType(chatType);
            msg.setToJID(toJid);
            msg.setFromJID(fromJid);
            msg.setMd5(md5);
            msg.setFilesize(fileSize);
            msg.setDuration(duration);

            // Only video, voice and picture set an upload name, path, MIME type and download URL.
            // Other types, and a null type, leave those fields unchanged.
            if (this.xmppMsg.getMsgType() != null) {
                if (this.xmppMsg.getMsgType().equals(MsgType.VEDIO)) {
                    xmppMsg.setUploadName(UPLOAD_VEDIO);
                    msg.setPath(path);
                    msg.setMimeType(MessageWrapper.MIMETYPE_VEDIO);
                    // The URL is read from the record, so it must be on the record before this
                    // call for the packet to carry it.
                    xmppMsg.setDownloadUrl(msg.getUrl());
                } else if (this.xmppMsg.getMsgType().equals(MsgType.VOICE)) {
                    xmppMsg.setUploadName(UPLOAD_VOICE);
                    msg.setPath(path);
                    msg.setMimeType(MessageWrapper.MIMETYPE_VOICE);
                    xmppMsg.setDownloadUrl(msg.getUrl());
                } else if (this.xmppMsg.getMsgType().equals(MsgType.PICTURE)) {
                    xmppMsg.setUploadName(UPLOAD_PIC);
                    msg.setPath(path);
                    msg.setMimeType(MessageWrapper.MIMETYPE_PIC);
                    xmppMsg.setDownloadUrl(msg.getUrl());
                }
            }

            // Media packets send an empty body; their content travels in the attach extension that
            // prepare adds.
            xmppMsg.setBody("");
            xmppMsg.setTo(toJid);
            xmppMsg.setFrom(fromJid);
            xmppMsg.addExtype();

        }
    }

    /**
     * Stores the text as the record content, then removes the packet's existing bodies before
     * setting the new one. The wrapper's setBody applies encryption only to the packet side.
     */
    public void setBody(String body) {
        this.msg.setMsgContent(body);
        Collection<Message.Body> bodies = xmppMsg.getBodies();

        for (Message.Body b : bodies) {
            this.xmppMsg.removeBody(b);
        }
        this.xmppMsg.setBody(body);
    }

    /**
     * Fills the record as a text message, then the packet, and sets the body last. The from JID is
     * first built from the logged-in user and resource, then replaced by fromJid a few lines
     * later, so the caller's value is the one kept.
     */
    public void setText(int chatType, String fromJid, String toJid, String text) {

        this.msg.setMsgID(Packet.nextID());
        this.msg.setCreateTime(System.currentTimeMillis());
        this.msg.setMsgType(MsgType.getValue(MsgType.TEXT));
        this.msg.setFromJID(EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource());
        this.msg.setToJID(toJid);
        this.msg.setConverId(toJid);
        this.msg.setFromMe(1);
        this.msg.setChatType(chatType);

        this.msg.setConverId(toJid);
        this.msg.setChatType(chatType);
        this.msg.setToJID(toJid);
        this.msg.setFromJID(fromJid);

        this.xmppMsg.setTo(toJid);
        this.xmppMsg.setFrom(fromJid);
        this.xmppMsg.addExtype();
        // Going through this class's setBody gives the record content and the packet body the same
        // text.
        this.setBody(text);
    }

    /**
     * Builds a feed message. The record keeps the XML in its second data field with empty content,
     * and the packet gets the same XML in an appdata extension with an empty body.
     */
    public void setAppData(int chatType, String fromJid, String toJid, String xml) {
        this.msg.setMsgID(Packet.nextID());
        this.msg.setCreateTime(System.currentTimeMillis());
        this.msg.setMsgType(MsgType.getValue(MsgType.FEED));
        this.msg.setMsgContent("");
        this.msg.setFromJID(EimSmackWrapper.getUserJid() + "/" + EimSmackWrapper.getResource());
        this.msg.setToJID(toJid);
        this.msg.setConverId(toJid);
        this.msg.setFromMe(1);
        this.msg.setChatType(chatType);

        this.msg.setConverId(toJid);
        this.msg.setChatType(chatType);
        this.msg.setToJID(toJid);
        this.msg.setFromJID(fromJid);

        this.msg.setMsgData2(xml);

        // Here the packet ID is copied from the record's new ID, so both share it.
        this.xmppMsg.setPacketID(this.msg.getMsgID());
        this.xmppMsg.setBody("");
        this.xmppMsg.setTo(toJid);
        this.xmppMsg.setFrom(fromJid);
        this.xmppMsg.addExtype();
        this.xmppMsg.addAppData(xml);
    }

    /**
     * Forwards an existing message. A clone of vo becomes the record and gets a new ID, time and
     * addressing, while its content, URL and type carry over to the packet.
     */
    public void setTranspod(int chatType, String fromJid, String toJid, MessageVO vo) {

        MessageVO m = (MessageVO) vo.clone();
        this.msg = m;
        this.msg.setMsgID(Packet.nextID());
        this.msg.setCreateTime(System.currentTimeMillis());
        this.msg.setChatType(chatType);
        this.msg.setConverId(toJid);
        this.msg.setChatType(chatType);
        this.msg.setToJID(toJid);
        this.msg.setFromJID(fromJid);
        this.msg.setFromMe(1);
        this.msg.setAvatar(vo.getAvatar());

        this.xmppMsg.setPacketID(msg.getMsgID());
        this.xmppMsg.setBody(this.msg.getMsgContent());
        this.xmppMsg.setTo(toJid);
        this.xmppMsg.setFrom(fromJid);
        this.xmppMsg.setDownloadUrl(msg.getUrl());
        this.xmppMsg.addExtype();

        // Feed messages also need their XML repeated as appdata, taken from the cloned record's
        // second data field.
        if (MsgType.getMsgType(getMsg().getMsgType()).equals(MsgType.FEED)) {
            this.xmppMsg.addAppData(this.msg.getMsgData2());
        }
    }

    /**
     * Must run after one of the content setters and before sending, because it reads the record's
     * ID, MIME type, type, md5, size, duration, resend flag, receipt and chat type.
     */
    public void prepare() {
        MessgeExtension mid = new MessgeExtension();
        mid.setMid(msg.getMsgID());
        this.xmppMsg.addExtension(mid);

        // Any attach extension already present is dropped before the record's attachment is added
        // below.
        xmppMsg.removeExtension(xmppMsg.getExtension("attach", ""));

        // add Mime type
        this.xmppMsg.setMimeType(msg.getMimeType());

        // add attachment
        if (msg.getMsgType() == MsgType.getValue(MsgType.VOICE)
                || msg.getMsgType() == MsgType.getValue(MsgType.PICTURE)
                || msg.getMsgType() == MsgType.getValue(MsgType.VEDIO)
                || msg.getMsgType() == MsgType.getValue(MsgType.FILE)) {
            // Uses block number 0, no inline data and traceless off, so the md5 is sent without a
            // random suffix.
            this.xmppMsg.addAttachment(msg.getMd5(), msg.getFilesize(), msg.getDuration(), 0, null, false);
        }

        // The retry element, like receipt below, is removed before it is added, so only one is
        // present.
        if (msg.isResend()) {
            xmppMsg.removeExtension(xmppMsg.getExtension("retry", ""));
            MessgeExtension retry = new MessgeExtension();
            retry.setRetry("");
            retry.setElementName("retry");
            this.xmppMsg.addExtension(retry);
        }

        // A receipt is requested only for text messages whose receipt value is 1.
        if (msg.getReceipt() == 1 && msg.getMsgType() == MsgType.getValue(MsgType.TEXT)) {
            xmppMsg.removeExtension(xmppMsg.getExtension("receipt", ""));
            MessgeExtension receipt = new MessgeExtension();
            receipt.setReceipt("");
            receipt.setElementName("receipt");
            this.xmppMsg.addExtension(receipt);
        }

        // setup msg type
        int type = msg.getChatType();
        // The chat type is matched against ConversationType ordinals. MUC and group both use
        // groupchat and are told apart by app name; for example, GROUP_CHAT sets both fromapp and
        // toapp to "group". An unmatched value leaves the type and app names unset.
        if (type == ConversationType.CHAT.ordinal()) {
            this.xmppMsg.setType(Message.Type.chat);
            this.xmppMsg.setFromapp("chat");
            this.xmppMsg.setToapp("chat");
        } else if (type == ConversationType.MUC_CHAT.ordinal()) {
            this.xmppMsg.setType(Message.Type.groupchat);
            this.xmppMsg.setFromapp("muc");
            this.xmppMsg.setToapp("muc");
        } else if (type == ConversationType.GROUP_CHAT.ordinal()) {
            this.xmppMsg.setType(Message.Type.groupchat);
            this.xmppMsg.setFromapp("group");
            this.xmppMsg.setToapp("group");
        } else if (type == ConversationType.PUBLIC_SERVICE.ordinal()) {
            this.xmppMsg.setType(Message.Type.chat);
            this.xmppMsg.setFromapp("pubservice");
            this.xmppMsg.setToapp("pubservice");
        }
    }

    /**
     * 重发次数判断，小于3次，且距发送时间不超过90秒<br/>
     * 
     */
    @Override
    public boolean resend(ImProtocalAdapter adaptee) {
        // Example: with retry at 2 and 30 seconds since the send tick, the packet is sent and
        // retry becomes 3, so the next call returns false. The packet keeps its ID, and adaptee
        // must be an XmppProtocalAdaptee for the cast below.
        if (this.retry < 3 && (System.currentTimeMillis() - this.getSendTick()) < 90000L) {
            this.retry++;// 重发次数判断，小于3次
            xmppMsg.removeExtension(xmppMsg.getExtension("retry", ""));
            MessgeExtension ext = new MessgeExtension();
            ext.setRetry("");
            ext.setElementName("retry");
            this.xmppMsg.addExtension(ext);

            ((XmppProtocalAdaptee) adaptee).send(this.xmppMsg);// 发送数据
            // The listener is told only after the packet has been handed to send.
            adaptee.getImListener().onResendMessage(this);
            return true;
        }
        return false;
    }

}
