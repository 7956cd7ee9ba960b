/*
 * Base for app messages: it supplies the app layouts and an AppMessageViewHolder, and
 * bindViewHolder lets the subclass fill the content before wiring clicks and the send-state icons.
 * It also defines the JSON key names read by the subclasses and by AppMessageFactory. Subclasses
 * parse the extra JSON into msgDataJson, and AppTextMessage stores webAppUrl, which the long-click
 * event carries.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MessageLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.AppMessageViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;

import org.json.JSONObject;

/**
 * 应用消息的基类<br>
 * 在{@link AppTextMessage}和{@link AppImageMessage}的公共方法,在此类实现
 * 
 * 
 */
public abstract class AppMessage extends ChatMessageItem {
    /**
     * Web浏览器模式key
     */
    public static final String WEB_MODE_KEY = "webmode";
    
    public static final String APP_TEXT_CONTENT_KEY = "app_text_content";
    
    public static final String MD5_KEY = "md5";
    
    public static final String ADDR_KEY = "addr";
    
    public static final String MODE_KEY = "mode";
    
    public static final String SIZE_KEY = "size";
    
    public static final String VIDEO_URL_KEY = "videourl";
    
    public static final String NEW_APP_MSG = "newappmsg";// 新的应用
    
    public static final String NEW_WB_MSG = "newwbmsg";// 新的微博
    
    public static final String NEW_WORK_MSG = "newworkmsg";
    
    public static final String APP_MSG = "appmsg";
    
    public static final String REMOTE_DESKTOP = "remoteDesktop";
    
    public static final String STOP_SHARE_LOCATION = "stop_share_location";
    
    public static final String APP_NAME_KEY = "appname";
    
    public static final String LAUNCH_KEY = "lanuch";
    
    public static final String PARAMETER_KEY = "parameter";
    
    public static final String APP_ICON_KEY = "appicon";
    
    public static final String MEDIA_TITLE_KEY = "mediatitle";
    
    public static final String EVENT_KEY = "event";
    
    public static final String MEDIA_DESCRIPTION_KEY = "mediadescription";
    
    public static final String WEB_APP_URL_KEY = "webappurl";
    
    public static final String PACK_NAME_KEY = "packname";
    
    public static final String MEDIA_THUMB_DATA_KEY = "mediathumbData";
    
    public static final String MEDIA_THUMB_URL_KEY = "mediathumbUrl";
    
    public static final String MEDIA_THUMB_TOKEN_KEY = "mediathumbToken";
    
    public static final String APP_ID_KEY = "appid";
    
    /**
     * 应用消息类型key
     */
    public static final String APP_MSG_TYPE_KEY = "appmsgtype";
    
    public static final String IS_EMAIL_KEY = "isEmail";
    
    /**
     * webApp地址
     */
    protected String webAppUrl;
    
    @Override
    protected int getLeftLayout() {
        return R.layout.chatting_item_msg_app_left;
    }
    
    protected int viewType = 0;
    
    /**
     * 扩展消息体
     */
    protected JSONObject msgDataJson = null;
    
    @Override
    protected int getRightLayout() {
        return R.layout.chatting_item_msg_app_right;
    }
    
    @Override
    protected ChatBaseViewHolder createViewHolder() {
        // bindViewHolder casts the holder to AppMessageViewHolder, so this must keep returning
        // that type.
        return new AppMessageViewHolder();
    }
    
    @Override
    protected void bindViewHolder(ChatBaseViewHolder vHolder) {
        AppMessageViewHolder viewHolder = (AppMessageViewHolder) vHolder;
        // The subclass binds first, so the listeners and icon states set below are applied after
        // its own settings.
        bindAppViewHolder(viewHolder);
        viewHolder.contentLayout.setOnClickListener(this);
        viewHolder.contentLayout.setOnLongClickListener(this);
        // The sending spinner is always hidden, and only failedImage shows send state, using the
        // same status-below-4 rule as isSendFailed. For example, an outgoing message with status 2
        // shows the failure icon and one with status 4 hides it.
        viewHolder.sendingProgress.setVisibility(View.GONE);
        if (message.isComMsg()) { // 收到消息,不用显示发送失败标识
            viewHolder.failedImage.setVisibility(View.GONE);
        }
        else {
            if (message.getStatus() >= 4) {
                viewHolder.failedImage.setVisibility(View.GONE);
            }
            else {
                viewHolder.failedImage.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 绑定应用消息实体类ViewHolder<br>
     * 由{@link #bindViewHolder(ChatBaseViewHolder)}调用
     * 
     * @param viewHolder 实体类ViewHolder
     */
    protected abstract void bindAppViewHolder(AppMessageViewHolder viewHolder);
    
    @Override
    public boolean isSendFailed() {
        // Reports a failure for an outgoing message whose status is below 4.
        boolean result = false;
        // Received messages are never reported as failed, whatever their status.
        if (!message.isComMsg() && message.getStatus() < 4) {
            result = true;
        }
        return result;
    }
    
    /**
     * 长按事件
     */
    @Override
    public boolean onLongClick(View v) {
        super.onLongClick(v);
        int i = v.getId();
        // Both the parent layout and the content layout post the same MessageLongClickEvent, with
        // an empty second argument and the current webAppUrl, which stays null unless a subclass
        // set it. The value returned is the base class's onLongClick result.
        if (i == R.id.msg_parentlyt) {
            MessageLongClickEvent messageLongClickEvent =
                    new MessageLongClickEvent(message, "", webAppUrl);
            EimCloud.getEventCenter().send2EventBus(messageLongClickEvent);
        }
        else if (i == R.id.lyt_chatcontent) {
            MessageLongClickEvent messageLongClickEvent =
                    new MessageLongClickEvent(message, "", webAppUrl);
            EimCloud.getEventCenter().send2EventBus(messageLongClickEvent);
        }
        return super.onLongClick(v);
    }


    @Override
    public int getDataCount() {
        return 17;
    }
}
