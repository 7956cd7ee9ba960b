/*
 * Maps a stored message type to the template that renders it in the chat view. Most types get a
 * new template of a fixed class. SINGLEGRAPHIC and FEED pass the raw body on to
 * GraphicMessageFactory and AppMessageFacory, which read it to choose a subtype. The int constants
 * are a separate numbering of message kinds, and every one of them is below MSG_TYPE_COUNT (21).
 */
package com.garvabex.eimcloud.sdk.ui.chat.factory;

import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.BaseMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.FileMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.LocationMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.NoticficationMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.PictureMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.RevokeNoticficationMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.TextEmotionMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.TextFreeSmsMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.VedioMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.VoiceMessage;

/**
 * 描述：根据不同的消息类型创建不同的消息视图
 * 
 *
 */
public class ViewMsgFactory {

    /**消息类型集合*/
    /**消息类型-系统消息*/
    public static final int MSG_SYS_OPERATION = 0 ;
    /**消息类型-文字+表情*/
    public static final int MSG_TEXT_EMOTION = 1 ;
    /**消息类型-图片*/
    public static final int MSG_PICTURE = 3 ;
    /**消息类型-语音*/
    public static final int MSG_VOICE = 5 ;
    /**消息类型-视频*/
    public static final int MSG_VEDIO = 7 ;
    /**消息类型-单条图文*/
    public static final int MSG_SINGLE_GRAPHIC = 9 ;
    /**消息类型-多条图文*/
    public static final int MSG_MORE_GRAPHIC = 10 ;
    /**消息类型-文件*/
    public static final int MSG_FILE = 11 ;
    /**消息类型-位置*/
    public static final int MSG_LOCATION = 13 ;
    /**消息类型 - 应用消息*/
    public static final int MSG_APP = 17 ;
    /**消息类型-阅后即焚*/
    public static final int MSG_TRACELESS = 15;
    /**消息类型-通知消息*/
    public static final int MSG_NOTICFICATION = 19 ;
    /**消息类型数量*/
    public static final int MSG_TYPE_COUNT = 21;
    
    /**
     * 根据消息类用创建不同的消息的View
     * @param msgType 消息类型
     * @param body 消息体
     * @return 消息布局
     */
    public static BaseMessage CreateViewMessage(MsgType msgType,String body){
        BaseMessage  mBaseMessage = null; 
        // Switching on a null msgType throws NullPointerException before any case runs, so callers
        // must pass a real MsgType.
        switch (msgType){
            case TEXT:
                mBaseMessage = new TextEmotionMessage();
                break;
            case TEXT_FREE_SMS:
                mBaseMessage = new TextFreeSmsMessage();
                break;
            case VEDIO:
                mBaseMessage = new VedioMessage();
                break;
            case PICTURE:
                mBaseMessage = new PictureMessage();
                break;
            case VOICE:
                mBaseMessage = new VoiceMessage();
                break;
            case ADDRESS:
                mBaseMessage = new LocationMessage();
                break;
            case SYSOPER:
                mBaseMessage = new NoticficationMessage();
                break;
            case SINGLEGRAPHIC:
                // The body is read only in this case and the FEED case. Every other type ignores
                // it, so body may be null for them.
                mBaseMessage = GraphicMessageFactory.createGraphicMessage(body);
                break;
            case FILE:
                mBaseMessage = new FileMessage();
                break;
            case FEED:
                // AppMessageFacory returns null for a null body, and that null comes back to this
                // method's caller unchanged.
                mBaseMessage = AppMessageFacory.createAppMessage(body);
                break;
            case MESSAGE_REVOKE:
                mBaseMessage = new RevokeNoticficationMessage();
                break;
            // Any MsgType value without its own case is shown as a text and emotion message, the
            // same as TEXT.
            default:
                mBaseMessage = new TextEmotionMessage();
                break;
        }
        return mBaseMessage;
        
    }
    
}
