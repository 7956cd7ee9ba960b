/*
 * Maps a stored message type to the chat item class that renders it. Most types get a fresh item
 * directly. Single/multi graphic and feed bodies are handed to GraphicMessageFactory and
 * AppMessageFactory, which inspect the body and may return null. Only those two branches read
 * msgBody.
 */
package com.garvabex.eimcloud.sdk.ui.chat.factory;

import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eimcloud.sdk.ui.chat.item.ChatMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.FileMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.ImageMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.LocationMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.NoticeMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.PlainTextItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.RevokeMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.RichTextItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.VideoMessageItem2;
import com.garvabex.eimcloud.sdk.ui.chat.item.VoiceMessageItem;

/**
 * 消息生成工厂<br>
 * 根据MsgType的不同,分别生成不同的消息<br>
 * 消息的内部具体实现在{@link ChatMessageItem}及具体消息类型中
 * 
 */
public class MessageFactory {

    public static final int MSG_CODE_0 = 0;
    public static final int MSG_CODE_1 = 1;
    public static final int MSG_CODE_3 = 3;
    public static final int MSG_CODE_5 = 5;
    public static final int MSG_CODE_7 = 7;
    public static final int MSG_CODE_9 = 9;
    public static final int MSG_CODE_10 = 10;
    public static final int MSG_CODE_11 = 11;
    public static final int MSG_CODE_13 = 13;
    public static final int MSG_CODE_15 = 15;
    public static final int MSG_CODE_17 = 17;
    public static final int MSG_CODE_19 = 19;
    public static final int MSG_CODE_21 = 21;
    
    /**
     * 创建一个具体的消息类型
     * 
     * @param msgType 消息类型
     * @param msgBody 消息体
     * @return 具体的消息类
     */
    public static ChatMessageItem createMessage(MsgType msgType,
            String msgBody) {
        ChatMessageItem result = null;
        // Switching on an enum throws NullPointerException when msgType is null, so callers must
        // pass a type.
        switch (msgType) {
            case TEXT:
                result = new RichTextItem();
                break;
            case TEXT_FREE_SMS:
                result = new PlainTextItem();
                break;
            case PICTURE:
                result = new ImageMessageItem();
                break;
            case VOICE:
                result = new VoiceMessageItem();
                break;
            case VEDIO:
                result = new VideoMessageItem2();
                break;
            case ADDRESS:
                result = new LocationMessageItem();
                break;
            case SINGLEGRAPHIC:
                // Gives null when the cleaned XML yields no items, so this method can return null
                // for this type.
                result = GraphicMessageFactory.createGraphicMessage(msgBody);
                break;
            case FEED:
                // Gives null for a null body and for some app types, such as appmsgtype 3, which
                // is a second way to get a null result.
                result = AppMessageFactory.createAppMessage(msgBody);
                break;
            case SYSOPER:
                result = new NoticeMessageItem();
                break;
            case MESSAGE_REVOKE:
                result = new RevokeMessageItem();
                break;
            case FILE:
                result = new FileMessageItem();
                break;
            // Any MsgType value without its own case is shown as rich text, the same as TEXT.
            default:
                result = new RichTextItem();
                break;
        }
        return result;
    }
}
