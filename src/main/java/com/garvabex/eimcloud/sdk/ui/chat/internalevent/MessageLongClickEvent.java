/*
 * UI_MESSAGE_LONG_CLICKED event for a long-pressed message. The two link constructors store the
 * title and link, plus description and avatar, exactly as given. The message-only constructor
 * derives a text form of the message from its type. Text has no setter, so it is fixed at
 * construction and stays null for the link constructors.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.io.File;

public class MessageLongClickEvent extends BaseEvent {
	private static final long serialVersionUID = -9011222001817662040L;
	/**
	 * message content 
	 */
	private String text;

	private MessageVO message;
	
	private String title;
	private String link;
	private String desc;
	private String avatar;
	
	public MessageLongClickEvent(MessageVO msg, String title, String link){
		setType(EventType.UI_MESSAGE_LONG_CLICKED);	
		this.message = msg;
		this.title = title;
		this.link = link;
	}
	
	public MessageLongClickEvent(MessageVO msg, String title, String link, String desc, String avatar){
		setType(EventType.UI_MESSAGE_LONG_CLICKED);	
		this.message = msg;
		this.title = title;
		this.link = link;
		this.desc = desc;
		this.avatar = avatar;
	}
	
	/**
	 * msg must be non-null, since its ID is logged before anything else.
	 */
	public MessageLongClickEvent(MessageVO msg){
		Log.v("longclick msg event:",msg.getMsgID());
		setType(EventType.UI_MESSAGE_LONG_CLICKED);	
		this.message = msg;
		
		// A picture becomes its local file path wrapped in clip.pic tags, and the text is reset to
		// an empty string when no file exists at that path.
		if (MsgType.getValue(MsgType.PICTURE) == msg.getMsgType()) {
			String pictureFilePath = FileUtils.getPictureFilePath(msg.getMd5());
			text = "[garvabex.eim.clip.pic]" + pictureFilePath + "[/garvabex.eim.clip.pic]";
			String path = FileUtils.getPictureFilePath(msg.getMd5());
			File file = new File(path);
			if (!file.exists()) {
				text = "";
			}
		} else if (MsgType.getValue(MsgType.TEXT) == msg.getMsgType() || 
				MsgType.getValue(MsgType.TEXT_FREE_SMS) == msg.getMsgType()) {
			text = msg.getMsgContent();
		} else if (MsgType.getValue(MsgType.ADDRESS) == msg.getMsgType()) {
			text = "[garvabex.eim.clip.loc]" + msg.getMsgContent()
					+ "@" + msg.getMsgID()
					+ "[/garvabex.eim.clip.loc]";
		}
	}

	public MessageVO getMessage() {
		return message;
	}

	public void setMessage(MessageVO msg) {
		this.message = msg;
	}

	public String getText() {
		return text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	
}
