/*
 * Base for app-type chat messages. It supplies the left and right app bubble layouts, view type 17
 * and an AppViewHolder, and declares the JSON keys and event names that subclasses read. Binding
 * delegates the content to the abstract setAppValueToView, then wires click and long-click on the
 * bubble and sets the failure icon from direction and status. A long press on the parent or
 * content area posts a MsgLongClickEvent with an empty title and mUrl as the link.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.AppViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;

import org.json.JSONObject;

/**
 * APP应用消息
 */
public abstract class AppMessage extends BaseMessage {
    
    /**
     * app配置参数的链接标识
     */
    public static final String URL_WEBMODE = "webmode";
    
    /**
     * app配置参数的网页链接
     */
    public static final String JSON_APP_KEY_WEBAPPURL = "webappurl";
    
    public static final String JSON_APP_KEY_VEDIO_URL = "videourl";
    
    public static final String JSON_APP_KEY_MSGTYPE = "appmsgtype";
    
    public static final String JSON_APP_KEY_PARAMETER = "parameter";
    
    public static final String JSON_APP_KEY_EVENT = "event";
    
    public static final String JSON_APP_KEY_LANUCH = "lanuch";
    
    public static final String JSON_APP_KEY_APPNAME = "appname";
    
    public static final String JSON_APP_KEY_APPICON = "appicon";
    
    public static final String JSON_APP_KEY_APPID = "appid";
    
    /**
     * 媒体消息标题
     */
    public static final String JSON_APP_KEY_MEDIATITLE = "mediatitle";
    
    /**
     * 媒体消息描述
     */
    public static final String JSON_APP_KEY_MEDIADESC = "mediadescription";
    
    /**
     * 媒体消息缩略图的地址
     */
    public static final String JSON_APP_KEY_MEDIATHUMB_URL = "mediathumbUrl";
    
    /**
     * 媒体消息缩略图的token
     */
    public static final String JSON_APP_KEY_MEDIATHUMB_TOKEN = "mediathumbToken";
    
    /**
     * 媒体消息缩略图的数据
     */
    public static final String JSON_APP_KEY_MEDIATHUMB = "mediathumbData";
    
    public static final String JSON_APP_KEY_PKGNAME = "packname";
    
    /**
     * 是否是邮件
     */
    public static final String JSON_APP_KEY_ISEMAIL = "isEmail";
    
    //应用消息
    public static final String JSON_APP_KEY_TEXY_CONTENT = "app_text_content";
    
    public static final String EVENT_NEWAPPMSG = "newappmsg";
    
    public static final String EVENT_NEWAPPMSG_NOTICE = "newworkmsg";
    
    public static final String EVENT_NEWWBMSG = "newwbmsg";
    
    /**
     * 远程桌面
     */
    public static final String EVENT_REMOTEDESKTOP = "remoteDesktop";
    
    /**
     * 停止共享位置
     */
    public static final String EVENT_STOP_LOCATION = "stop_share_location";
    
    /**
     * 应用消息事件类型
     */
    public static final String EVENT_APPMSG = "appmsg";
    /**
     * File keys that AppImageMessage reads from the message's JSON data: the MD5 names the local
     * thumbnail and picture paths, and addr becomes the download URL.
     */
    public static final String JSON_APP_KEY_FILE_MD5 = "md5";
    
    public static final String JSON_APP_KEY_FILE_SIZE = "size";
    
    public static final String JSON_APP_KEY_FILE_ADDRESS = "addr";
    
    public static final String JSON_APP_KEY_FILE_MODE = "mode";
    
    protected int mAppMsgType = 0;
    
    // json对象
    protected JSONObject jsonObject = null;
    
    /**
     * Link passed with long-press events; it stays null unless a subclass assigns it.
     */
    protected String mUrl;
    
    @Override
    protected int getLeftTypeLayout() {
        
        return R.layout.chatting_item_msg_app_left;
    }
    
    @Override
    public int getMsgViewType() {
        
        // Every app message subclass reports this same view type unless it overrides the method.
        return 17;
    }
    
    @Override
    protected int getRightTypeLayout() {
        
        return R.layout.chatting_item_msg_app_right;
    }
    
    @Override
    protected BaseViewHolder getViewHolder() {
        
        return new AppViewHolder();
    }
    
    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        
        // The cast requires the holder created by getViewHolder. Subclass content is filled first,
        // and the listeners and status indicators below are set after it, so they win for these
        // same views.
        AppViewHolder viewHolder = (AppViewHolder)vHolder;
        
        // 应用消息内容解析
        setAppValueToView(viewHolder);
        viewHolder.chatContentLayout.setOnClickListener(this);
        viewHolder.chatContentLayout.setOnLongClickListener(this);
        // 发送进度条始终隐藏
        viewHolder.sendingBar.setVisibility(View.GONE);
        if (msg.isComMsg()) {
            // 接收的消息不显示发送失败指示图
            viewHolder.ivFailed.setVisibility(View.GONE);
        } else {
            // For outgoing messages, status 4 or above hides the failure icon and anything lower
            // shows it; status 3, for example, shows it, and canResend returns true.
            if (msg.getStatus() >= 4) {
                viewHolder.ivFailed.setVisibility(View.GONE);
            } else {
                viewHolder.ivFailed.setVisibility(View.VISIBLE);
            }
        }
    }
    
    /**
     * 应用消息填充View
     * 
     * @param viewHolder
     *            应用消息vholder
     */
    protected abstract void setAppValueToView(AppViewHolder viewHolder);
    
    @Override
    public boolean canResend() {
        
        // An outgoing message below status 4, the same that setValueToView shows as failed.
        return !msg.isComMsg() && msg.getStatus() < 4;
    }
    
    @Override
    public boolean onLongClick(View v) {
        
        super.onLongClick(v);
        int id = v.getId();
        // Both view IDs send the same event. The return value comes from the base class's
        // onLongClick, which is also called once before the ID check.
        if (id == R.id.msg_parentlyt) {
            EimCloud.getEventCenter().send2EventBus(new MsgLongClickEvent(msg, "", mUrl));
        } else if (id == R.id.lyt_chatcontent) {
            EimCloud.getEventCenter().send2EventBus(new MsgLongClickEvent(msg, "", mUrl));
        }
        return super.onLongClick(v);
    }
    
};
