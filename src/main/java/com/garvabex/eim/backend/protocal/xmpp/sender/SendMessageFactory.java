/*
 * Creates a SendMessage for a message type. It uses the location or single-graphic subclass for
 * ADDRESS and SINGLEGRAPHIC and the base class for everything else, and pairs it with a new record
 * and a MessageWrapper configured for that type. The record is set before setSendMessage, so that
 * method copies the record's ID onto the packet instead of building a second record. The record's
 * type is written last.
 */
package com.garvabex.eim.backend.protocal.xmpp.sender;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

/**
 * 
 * 类SendMessageFactory.java的实现描述：发送消息工厂. <br/>
 * 
 */
public class SendMessageFactory {

    /**
     * 
     * 创建SendMessage<br/>
     * 
     */
    public static SendMessage createSendMessage(MsgType msgType) {
    	
    	SendMessage sendMsg;
    	// msgType must not be null, since equals is called on it here and the switch below also
    	// uses it.
    	if (msgType.equals(MsgType.ADDRESS)) {
    		sendMsg = new LocationSendMessage();
    		sendMsg.setMsg(new MessageVO());
    		sendMsg.setSendMessage(createMessageWrapper(msgType));
    		sendMsg.getMsg().setMsgType(MsgType.getValue(msgType));
        }else if (msgType.equals(MsgType.SINGLEGRAPHIC)) {
        	sendMsg = new SingleGraphicSendMessage();
    		sendMsg.setMsg(new MessageVO());
    		sendMsg.setSendMessage(createMessageWrapper(msgType));
    		sendMsg.getMsg().setMsgType(MsgType.getValue(msgType));
        }else{
        	sendMsg = new SendMessage();
        	sendMsg.setMsg(new MessageVO());
            sendMsg.setSendMessage(createMessageWrapper(msgType));
            sendMsg.getMsg().setMsgType(MsgType.getValue(msgType));
        }
        return sendMsg;
    }

    /**
     * 
     * 创建MessageWrapper<br/>
     * 
     */
    public static MessageWrapper createMessageWrapper(MsgType msgType) {
        MessageWrapper result = new MessageWrapper();
        // Only video, picture and voice get a MIME type and the store mode; every other listed
        // type gets nulls. For example, SYSOPER gets a null MIME type and a null mode but keeps
        // SYSOPER as its type.
        switch (msgType) {
            case VEDIO:
                result.setMimeType(MessageWrapper.MIMETYPE_VEDIO);
                result.setMsgType(MsgType.VEDIO);
                result.setMode(MessageWrapper.MODE_VEDIO);
                break;
            case PICTURE:
                result.setMimeType(MessageWrapper.MIMETYPE_PIC);
                result.setMsgType(MsgType.PICTURE);
                result.setMode(MessageWrapper.MODE_PIC);
                break;
            case VOICE:
                result.setMimeType(MessageWrapper.MIMETYPE_VOICE);
                result.setMsgType(MsgType.VOICE);
                result.setMode(MessageWrapper.MODE_VOICE);
                break;
            case ADDRESS:
                result.setMimeType(null);
                result.setMsgType(MsgType.ADDRESS);
                result.setMode(null);
                break;
            case SYSOPER: // 系统操作消息
                result.setMimeType(null);
                result.setMsgType(MsgType.SYSOPER);
                result.setMode(null);
                break;
            case SINGLEGRAPHIC:
                result.setMimeType(null);
                result.setMsgType(MsgType.SINGLEGRAPHIC);
                result.setMode(null);
                break;
            case FILE:
                result.setMimeType(null);
                result.setMsgType(MsgType.FILE);
                result.setMode(null);
                break;
            case FEED:// feed
                result.setMimeType(null);
                result.setMsgType(MsgType.FEED);
                result.setMode(null);
                break;
            // Any unlisted type falls back to TEXT on the packet, while createSendMessage still
            // writes the requested type into the record.
            default:
                result.setMimeType(null);
                result.setMsgType(MsgType.TEXT);
                result.setMode(null);
                break;
        }
        return result;
    }
}
