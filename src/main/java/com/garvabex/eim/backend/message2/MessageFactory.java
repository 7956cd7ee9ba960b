/*
 * Builds a sender paired with a fresh MessageVO and a MediaMessage body for a given MsgType.
 * createMessage picks AddressSender for ADDRESS, SingleGraphicSender for SINGLEGRAPHIC and
 * MessageSender for everything else. It then gives each the same setup: a new VO, a body from
 * createMessageBody, and the VO type set to MsgType.getValue of the requested type.
 * createMessageBody fills the MIME type, packet type and store mode per type.
 */
package com.garvabex.eim.backend.message2;

import com.garvabex.eim.backend.message4.AddressSender;
import com.garvabex.eim.backend.message4.MediaMessage;
import com.garvabex.eim.backend.message4.MessageSender;
import com.garvabex.eim.backend.message4.SingleGraphicSender;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

public class MessageFactory {

    /**
     * 创建消息
     * 
     * @param msgType
     *            消息类型
     * @return 消息
     */
    public static MessageSender createMessage(MsgType msgType) {
        MessageSender msg = null;
        // A null msgType throws NullPointerException at this equals call.
        if(msgType.equals(MsgType.ADDRESS)){
            msg = new AddressSender();
            msg.setMessageVO(new MessageVO());
            msg.setMediaMessage(createMessageBody(msgType));
            msg.createMessage().setMsgType(MsgType.getValue(msgType));
        }else if(msgType.equals(MsgType.SINGLEGRAPHIC)){
            msg = new SingleGraphicSender();
            msg.setMessageVO(new MessageVO());
            msg.setMediaMessage(createMessageBody(msgType));
            msg.createMessage().setMsgType(MsgType.getValue(msgType));
        }else{
            msg = new MessageSender();
            msg.setMessageVO(new MessageVO());
            msg.setMediaMessage(createMessageBody(msgType));
            // The VO records the requested type, not the body's. For any type without its own case
            // in createMessageBody, the body becomes TEXT while the VO keeps the requested value.
            msg.createMessage().setMsgType(MsgType.getValue(msgType));
        }
        
        return msg;
    }

    /**
     * 创建消息体
     * 
     * @param msgType
     *            消息类型
     * @return 消息体
     */
    public static MediaMessage createMessageBody(MsgType msgType) {
        MediaMessage result = new MediaMessage();
        // Switching on a null type throws NullPointerException before any case runs.
        switch (msgType) {
            // Only picture, voice and video get a MIME type and the file store mode. Every other
            // case sets both to null.
            case PICTURE:
                result.setMimeType(MediaMessage.PNG_MIME_TYPE);
                result.setMsgType(MsgType.PICTURE);
                result.setStoreMode(MediaMessage.STORE_MODE_FILE);
                break;
            case VOICE:
                result.setMimeType(MediaMessage.AUDIO_MIME_TYPE);
                result.setMsgType(MsgType.VOICE);
                result.setStoreMode(MediaMessage.STORE_MODE_FILE);
                break;
            case VEDIO:
                result.setMimeType(MediaMessage.VIDEO_MIME_TYPE);
                result.setMsgType(MsgType.VEDIO);
                result.setStoreMode(MediaMessage.STORE_MODE_FILE);
                break;
            case ADDRESS:
                result.setMimeType(null);
                result.setMsgType(MsgType.ADDRESS);
                result.setStoreMode(null);
                break;
            case FEED:
                result.setMimeType(null);
                result.setMsgType(MsgType.FEED);
                result.setStoreMode(null);
                break;    
            case SYSOPER:
                result.setMimeType(null);
                result.setMsgType(MsgType.SYSOPER);
                result.setStoreMode(null);
                break;   
            case FILE:
                result.setMimeType(null);
                result.setMsgType(MsgType.FILE);
                result.setStoreMode(null);
                break; 
            case SINGLEGRAPHIC:
                result.setMimeType(null);
                result.setMsgType(MsgType.SINGLEGRAPHIC);
                result.setStoreMode(null);
                break;      
            // Any type without its own case, TEXT included, produces a TEXT body with no MIME type
            // or store mode.
            default:
                result.setMimeType(null);
                result.setMsgType(MsgType.TEXT);
                result.setStoreMode(null);
                break;
        }
        return result;
    }
}
