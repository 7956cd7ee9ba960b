/*
 * Builds a ready-to-fill MessageSender for a MsgType. buildMedia creates a MediaMessage whose MIME
 * type and store mode suit the type. createMessage then picks the sender class, attaches a new
 * MessageVO and that MediaMessage, and stamps the record's numeric type. The record is set before
 * the packet on purpose: setMediaMessage copies the record's ID onto non-text packets when a
 * record exists, instead of making a record from the packet's ID.
 */
package com.garvabex.eim.backend.message4;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;

/**
 *
 * IM消息实体工厂类（图片、视频、文本、语音等）
 * 
 */
public class MessageFactory {
    
    /**
     * 创建消息实体
     * 
     * @param msgType
     *            消息类型
     * @return 消息实体
     */
    public static MessageSender createMessage(MsgType msgType) {
        MessageSender message = null;
        // A null msgType throws NullPointerException here, before any object is built.
        if (msgType.equals(MsgType.ADDRESS)) {
            // Address and single-graphic senders still need setAddress or setLocation before
            // prepareMediaSend, since their overrides use that data.
            message = new AddressSender();
            ((AddressSender) message).setMessageVO(new MessageVO());
            ((AddressSender) message).setMediaMessage((buildMedia(msgType)));
            ((AddressSender) message).createMessage().setMsgType(MsgType.getValue(msgType));
        } else if (msgType.equals(MsgType.SINGLEGRAPHIC)) {
            message = new SingleGraphicSender();
            ((SingleGraphicSender) message).setMessageVO(new MessageVO());
            ((SingleGraphicSender) message).setMediaMessage((buildMedia(msgType)));
            ((SingleGraphicSender) message).createMessage().setMsgType(MsgType.getValue(msgType));
        } else {
            message = new MessageSender();
            message.setMessageVO(new MessageVO());
            message.setMediaMessage(buildMedia(msgType));
            // createMessage returns the same MessageVO just set, so this stamps the numeric type
            // straight onto the sender's record.
            message.createMessage().setMsgType(MsgType.getValue(msgType));
        }
        return message;
    }

    /**
     * 创建媒体消息对象
     *
     * @param msgType
     *            消息类型
     * @return message
     */
    public static MediaMessage buildMedia(MsgType msgType) {
        MediaMessage result = new MediaMessage();
        // Only PICTURE, VOICE and VEDIO get a MIME type and the store mode "store"; every other
        // case leaves both null.
        switch (msgType) {
        case PICTURE:
            result.setMimeType(MediaMessage.PNG_MIME_TYPE);
            result.setMsgType(MsgType.PICTURE);
            result.setStoreMode(MediaMessage.STORE_MODE_FILE);
            break;
        case SINGLEGRAPHIC:
            result.setMimeType(null);
            result.setMsgType(MsgType.SINGLEGRAPHIC);
            result.setStoreMode(null);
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
        // FILE gets no MIME type here; prepareExtensions later copies the record's MIME type onto
        // the packet before adding the attach node.
        case FILE:
            result.setMimeType(null);
            result.setMsgType(MsgType.FILE);
            result.setStoreMode(null);
            break;
        // Any type not listed, TEXT included, builds a TEXT message with no MIME type or store
        // mode.
        default:
            result.setMimeType(null);
            result.setMsgType(MsgType.TEXT);
            result.setStoreMode(null);
            break;
        }
        return result;
    }
}
