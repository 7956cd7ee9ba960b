/*
 * Static factories that build outgoing messages as MessageVO objects, which are returned as
 * EIMMessage. Each factory sets the payload and a MsgType value for its kind: text, image, voice,
 * video or location. EIMMessageSender reads the message type to choose the proxy call and casts
 * back to MessageVO for paths and location fields.
 */
package com.garvabex.eimcloud.mobileim.conversation;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

public class EIMMessageChannel {

	/**
	 * 创建TextMessage,超过300个字符时截取
	 * 
	 * @param content
	 * @return
	 */
	public static EIMMessage createTextMessage(String content) {
		MessageVO msg = new MessageVO();
		// Text longer than 300 chars keeps its first 300, e.g. 450 chars become chars 0 to 299; a
		// null content throws NullPointerException.
		if (content.length() > 300) {
			content = content.substring(0, 300);
		}
		msg.setContent(content);
		msg.setMsgType(MsgType.getValue(MsgType.TEXT));
		return msg;
	}

	/**
	 * 创建ImageMessage
	 * 
	 * @param path
	 * @return
	 */
	public static EIMMessage createImageMessage(String path) {
		MessageVO msg = new MessageVO();
		// Only the path is stored; the sender passes it to the matching send call.
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.PICTURE));
		return msg;
	}

	/**
	 * 创建语音消息
	 * 
	 * @param path
	 * @return
	 */
	public static EIMMessage createAudioMessage(String path) {
		MessageVO msg = new MessageVO();
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.VOICE));
		return msg;
	}

	/**
	 * 创建视频消息
	 * 
	 * @param path
	 * @return
	 */
	public static EIMMessage createVedioMessage(String path) {
		MessageVO msg = new MessageVO();
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.VEDIO));
		return msg;
	}

	/**
	 * 创建一个地址信息
	 * 
	 * @param latitude
	 * @param longitude
	 * @param addr
	 * @param postCode
	 * @param title
	 * @return
	 */
	public static EIMMessage createLocationMessage(String latitude, String longitude, String addr,
			String postCode, String title) {
		MessageVO msg = new MessageVO();
		msg.setLatitude(latitude);
		msg.setLongtitude(longitude);
		msg.setAddr(addr);
		msg.setPostCode(postCode);
		msg.setTitle(title);
		msg.setMsgType(MsgType.getValue(MsgType.ADDRESS));
		return msg;
	}
}
