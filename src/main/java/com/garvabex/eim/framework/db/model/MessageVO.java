/*
 * Holds one stored chat message and also serves as the UI-facing Message2, so the same object is
 * read from and written to the database and handed to display code. Plain getters and setters
 * cover the stored columns. The Message2 overrides map those columns to the interface: getContent
 * and setContent share msgContent, getTime returns createTime, getMessageState returns status, and
 * getConversationId returns converId. Derived answers come from the fields: getMessageType turns
 * msgType into a code from 0 to 5, getHasSend reads status, isComMsg reads fromMe, and isResend
 * reads the uploaded flag.
 */
package com.garvabex.eim.framework.db.model;

import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eimcloud.mobileim.chat.Message2;
import java.io.Serializable;

/**
 * 消息 (AP_MOBILE_UUM_MESSAGE 的一行), 也是界面层的 Message2
 */
public class MessageVO extends Message2 implements Serializable, Cloneable {

	private static final long serialVersionUID = 272379939401714529L;

	private String msgID;

	/** 服务器分配的消息序号 */
	private String umid;

	/** 会话ID */
	private String converId = "";

	/**
	 * getAuthorUserId derives the author id from this JID through JidUtil.
	 */
	private String fromJID;

	private String toJID;

	/**
	 * Returned by getAuthorUserName.
	 */
	private String name;

	/**
	 * Returned by getTime as the message time.
	 */
	private long createTime;

	/** 消息状态, 见 Message2.MessageState */
	private int status;

	/** 消息的文本, 图片、位置等没有文本的消息为空串 */
	private String msgContent = "";

	/** 消息类型, MsgType 的值 */
	private int msgType;

	/** 会话类型, ConversationType 的序号 */
	private int chatType;

	private String md5;

	private String mimeType;

	private String url;

	private long filesize;

	private int duration;

	/** 语音是否已播放(ISREAD) */
	private int isPlayed;

	/** 1: 自己发送 */
	private int fromMe;

	/** 本地文件路径 (MSG_DATA1) */
	private String path;

	private String msgData2;

	/** 1: 请求回执 */
	private int receipt;

	private String avatar;

	/** web打开方式 */
	private String mode;

	private String readTime;

	/** 位置消息: 纬度 */
	private String latitude;

	/** 位置消息: 经度 */
	private String longtitude;

	private String addr;

	private String postCode;

	private String title;

	public String getMsgID() {
		return msgID;
	}

	public void setMsgID(String msgID) {
		this.msgID = msgID;
	}

	public String getUmid() {
		return umid;
	}

	public void setUmid(String umid) {
		this.umid = umid;
	}

	public String getConverId() {
		return converId;
	}

	public void setConverId(String converId) {
		this.converId = converId;
	}

	public String getFromJID() {
		return fromJID;
	}

	public void setFromJID(String fromJID) {
		this.fromJID = fromJID;
	}

	public String getToJID() {
		return toJID;
	}

	public void setToJID(String toJID) {
		this.toJID = toJID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsgContent() {
		return msgContent;
	}

	/**
	 * Writes the same field as setContent, so the two setters are interchangeable.
	 */
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getIsPlayed() {
		return isPlayed;
	}

	public void setIsPlayed(int isPlayed) {
		this.isPlayed = isPlayed;
	}

	public int getFromMe() {
		return fromMe;
	}

	public void setFromMe(int fromMe) {
		this.fromMe = fromMe;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMsgData2() {
		return msgData2;
	}

	public void setMsgData2(String msgData2) {
		this.msgData2 = msgData2;
	}

	public int getReceipt() {
		return receipt;
	}

	public void setReceipt(int receipt) {
		this.receipt = receipt;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Turns CloneNotSupportedException into an AssertionError, so callers need no checked
	 * handling; the result is a plain Object that must be cast back to MessageVO.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/** 从库中读回的消息(已存储过), 再次发送即为重发 */
	private boolean uploaded;

	/**
	 * Sets the flag that isResend reads; a message that has not been stored keeps the default
	 * false.
	 */
	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public boolean isResend() {
		return uploaded;
	}

	/**
	 * 是否为收到的消息
	 */
	public boolean isComMsg() {
		// Only 0 means received; any other value, not just 1, counts as sent by this user.
		return fromMe == 0;
	}

	/**
	 * Maps the stored msgType through MsgType: TEXT gives 0, PICTURE 1, VOICE 2, VEDIO 3 and
	 * ADDRESS 4, and any other type gives 5.
	 */
	@Override
	public int getMessageType() {
		switch (MsgType.getMsgType(msgType)) {
		case TEXT:
			return 0;
		case PICTURE:
			return 1;
		case VOICE:
			return 2;
		case VEDIO:
			return 3;
		case ADDRESS:
			return 4;
		default:
			return 5;
		}
	}

	/**
	 * A null fromJID gives null instead of being passed to JidUtil.
	 */
	@Override
	public String getAuthorUserId() {
		return fromJID == null ? null : JidUtil.getUserName(fromJID);
	}

	@Override
	public String getAuthorUserName() {
		return name;
	}

	@Override
	public String getContent() {
		return msgContent;
	}

	@Override
	public void setContent(String content) {
		this.msgContent = content;
	}

	/**
	 * A message counts as sent when its state is at or above STATE_SENT. STATE_FAILED and
	 * STATE_CANCELED are excluded by name, so those two never count as sent, whatever their
	 * numeric values.
	 */
	@Override
	public boolean getHasSend() {
		return status >= MessageState.STATE_SENT && status != MessageState.STATE_FAILED
				&& status != MessageState.STATE_CANCELED;
	}

	/**
	 * converId starts as an empty string, so this returns null only if null was set explicitly.
	 */
	@Override
	public String getConversationId() {
		return converId;
	}

	@Override
	public long getTime() {
		return createTime;
	}

	/**
	 * Exposes the raw status int; the same value drives getHasSend.
	 */
	@Override
	public int getMessageState() {
		return status;
	}
}
