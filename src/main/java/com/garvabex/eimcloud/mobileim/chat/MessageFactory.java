/*
 * Builds outgoing messages as MessageVO objects returned as Message2. Each factory sets a MsgType
 * code plus only the fields that type needs: text content, a file path for picture, voice and
 * video, or the location fields. MessageSender later casts the non-text ones back to MessageVO to
 * read those fields.
 */
package com.garvabex.eimcloud.mobileim.chat;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

public class MessageFactory {

	
	public static Message2 createTextMessage(String text){
		MessageVO msg = new MessageVO();
		// Text longer than 300 characters keeps only its first 300; for example, a 450-character
		// text keeps characters 0 to 299. A null text throws NullPointerException at length().
		msg.setContent(text.length()>300?text.substring(0,300):text);
		msg.setMsgType(MsgType.getValue(MsgType.TEXT));
		return msg;
	}
	public static Message2 createPictureMessage(String path){
		MessageVO msg = new MessageVO();
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.PICTURE));
		return msg;
	}
	public static Message2 createVoiceMessage(String path){
		MessageVO msg = new MessageVO();
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.VOICE));
		return msg;
	}
	public static Message2 createVideoMessage(String path){
		MessageVO msg = new MessageVO();
		msg.setPath(path);
		msg.setMsgType(MsgType.getValue(MsgType.VEDIO));
		return msg;
	}
	/**
	 * 
	 * @param latitude 纬度
	 * @param longtitude 经度
	 * @param addr 地址
	 * @param postCode 邮编
	 * @param title 标题
	 */
	public static Message2 createAddressMessage(String latitude,String longtitude,String addr,String postCode,String title){
		MessageVO msg = new MessageVO();
		msg.setLatitude(latitude);
		msg.setLongtitude(longtitude);
		msg.setAddr(addr);
		msg.setPostCode(postCode);
		msg.setTitle(title);
		msg.setMsgType(MsgType.getValue(MsgType.ADDRESS));
		return msg;
	}
}
