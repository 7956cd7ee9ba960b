/*
 * Turns the JSON body of an application message into the template object that displays it,
 * choosing first by a numeric "appmsgtype" code and otherwise by an "appid" and "event" pair. The
 * one static method is called by ViewMsgFactory for FEED messages. Bodies with neither key, or
 * that fail to parse, are shown as text messages.
 */
package com.garvabex.eimcloud.sdk.ui.chat.factory;

import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.AppImageMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.AppMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.AppTextMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.AppUrlMessage;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.AppVedioMessage;

import org.json.JSONObject;

/**
 * 
 * 应用聊天信息的消息类别创建工厂
 * 
 *
 */
public class AppMessageFacory {
    private static final String TAG = AppMessageFacory.class.getSimpleName();

    /**
     * Visitor notices need both this event and VISITOR_APPID to match; only then is the body shown
     * as a URL message.
     */
    public static final String EVENT_VISITOR = "newguest";

    public static final String VISITOR_APPID = "visitor";

    /**
     * Video calls carried inside app messages need this event and VEDIOCALL_APPID to match, and
     * are also shown as a URL message.
     */
    public static final String EVENT_VEDIOCALL = "call";

    public static final String VEDIOCALL_APPID = "vediocall";

    /**
     * 根据消息属性创建消息对象
     * 消息属性是为json格式
     * 例如：{“appmsgtype”:“1”,"issystem":"false"},1代表文本消息
     * 则创建文本消息
     * @param body 消息属性，json字符串
     * @return 消息类别
     */
    public static AppMessage createAppMessage(String body) {
        AppMessage result = null;
        if (body != null) {
            try{
                JSONObject jsonObject = new JSONObject(body);
                if (jsonObject.has("appmsgtype")) {
                    // The code is read as a string and then parsed, so {"appmsgtype":"2"} gives 2
                    // and an image message. A non-numeric value throws NumberFormatException,
                    // which the catch below turns into a text message.
                    int mAppMsgType = Integer.parseInt(jsonObject.getString("appmsgtype"));
                    if (1 == mAppMsgType) {// 代表文本消息
                        result = new AppTextMessage();
                    } else if (2 == mAppMsgType) {// 代表图片
                        result = new AppImageMessage();
                    } else if (3 == mAppMsgType) {// 代表语音
                        
                    } else if (4 == mAppMsgType) {// 代表视频
                        result = new AppVedioMessage();
                    }else if (5 == mAppMsgType) {// 代表链接消息
                        result = new AppUrlMessage();
                    }else if (6 == mAppMsgType) {// 代表地址消息
                        
                    }else if (7 == mAppMsgType) {// 代表名片消息
                        
                    }else if (8 == mAppMsgType) {// 代表通知消息   
                        
                    }else {
                        // Codes outside 1 to 8, such as 0 or 9, fall back to a text message.
                        result = new AppTextMessage();
                    }
                }else if(jsonObject.has("appid") && jsonObject.has("event")){//访客消息和视频通话
					// These keys are only consulted when "appmsgtype" is absent, so a body with
					// both keys is decided by the type code alone.
					String appid = jsonObject.getString("appid");
					String event = jsonObject.getString("event"); 

					//访客展示
                    if(EVENT_VISITOR.equals(event) && VISITOR_APPID.equals(appid)){
                        result = new AppUrlMessage();
                    }
					
                  //应用消息中视频通话
					if(EVENT_VEDIOCALL.equals(event) && VEDIOCALL_APPID.equals(appid)){
                        result = new AppUrlMessage();
                    }
					
				}else{
                    //对于无格式的消息，解析为文本消息展示
                    result = new AppTextMessage();
                }
            }catch(Exception e){
               // Malformed JSON or a bad type code is logged and shown as plain text, so the chat
               // still shows the message.
               Log.e(TAG, "AppMessageFacory.createAppMessage fail.="+e.getMessage());
               result = new AppTextMessage();
            }
        }
        // Null when body is null, because no branch runs in that case.
        return result;
    }

}
