/*
 * Turns an app-message JSON body into the chat item that will display it, or into no item at all.
 * The numeric appmsgtype field decides first. Without it, the appid and event pair decides, and a
 * body with neither falls back to app text. A parse failure also yields an AppTextMessage, while a
 * null body returns null.
 */
package com.garvabex.eimcloud.sdk.ui.chat.factory;

import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppImageMessage;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppMessage;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppMessageItem;
import com.garvabex.eimcloud.sdk.ui.chat.item.AppTextMessage;
import com.garvabex.eimcloud.sdk.ui.chat.item.VideoMessageItem;

import org.json.JSONObject;

/**
 * 应用消息生成工厂<br>
 * 应用消息的内部具体实现在对应方法中
 * 
 */
public class AppMessageFactory {
    /**
     * 访客应用类型
     */
    public static final String APPID_VISITOR = "visitor";
    
    /**
     * 访客迎宾触发类型
     */
    public static final String EVENT_NEW_GUEST = "newguest";
    
    /**
     * 视频邀请及操作应用
     */
    public static final String APPID_VIDEO_CALL = "vediocall";
    
    /**
     * 视频呼叫操作事件
     */
    public static final String EVENT_CALL = "call";
    
    private static final String TAG = AppMessageFactory.class.getSimpleName();
    
    /**
     * 创建一个具体的应用消息类型
     * 
     * @param msgBody 消息体
     * @return 具体的应用消息类
     */
    public static AppMessage createAppMessage(String msgBody) {
        // Stays null for a null body, for appmsgtype 3, 6, 7 or 8, and for any appid/event pair
        // other than the two handled below, so callers must allow for a null item.
        AppMessage result = null;
        if (msgBody != null) {
            try {
                JSONObject jsonObject = new JSONObject(msgBody);
                if (jsonObject.has(AppMessage.APP_MSG_TYPE_KEY)) {
                    // The type is read as a string and then parsed, so a non-numeric value such as
                    // "x" throws, ends in the catch below and gives an AppTextMessage.
                    int mAppMsgType =
                            Integer.parseInt(jsonObject.getString(AppMessage.APP_MSG_TYPE_KEY));
                    if (1 == mAppMsgType) {
                        result = new AppTextMessage();
                    }
                    else if (2 == mAppMsgType) {
                        result = new AppImageMessage();
                    }
                    else if (3 != mAppMsgType) {
                        // 类型3及6、7、8不生成消息
                        if (4 == mAppMsgType) {
                            result = new VideoMessageItem();
                        }
                        else if (5 == mAppMsgType) {
                            result = new AppMessageItem();
                        }
                        else if (6 != mAppMsgType
                                && 7 != mAppMsgType
                                && 8 != mAppMsgType
                                && 7 != mAppMsgType) {
                            // Any other number, for example 0 or 9, is shown as app text.
                            result = new AppTextMessage();
                        }
                    }
                }
                else if (jsonObject.has(AppMessage.APP_ID_KEY)
                        && jsonObject.has(AppMessage.EVENT_KEY)) {
                    // Both values must match as a pair: appid "visitor" with event "call" passes
                    // neither test and returns null.
                    String appid = jsonObject.getString(AppMessage.APP_ID_KEY);
                    String event = jsonObject.getString(AppMessage.EVENT_KEY);
                    if (EVENT_NEW_GUEST.equals(event) && APPID_VISITOR.equals(appid)) {
                        result = new AppMessageItem();
                    }
                    if (EVENT_CALL.equals(event) && APPID_VIDEO_CALL.equals(appid)) {
                        result = new AppMessageItem();
                    }
                } 
                else {
                    result = new AppTextMessage();
                }
            }
            catch (Exception ex) {
                Log.e(TAG, "AppMessageFacory.createAppMessage fail.=" + ex.getMessage());
                // Malformed JSON or an unreadable field gives the same text item as an unknown
                // type.
                result = new AppTextMessage();
            }
        }
        return result;
    }
}
