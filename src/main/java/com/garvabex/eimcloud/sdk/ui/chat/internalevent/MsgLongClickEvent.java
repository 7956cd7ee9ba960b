/*
 * Describes a long press on a chat message as a UI_MESSAGE_LONG_CLICKED event. The one-argument
 * constructor derives copyContent from the message type. The other two constructors carry a title,
 * a link and optionally a description and avatar for app URL messages, and they leave copyContent
 * null. copyContent has no setter, so it is fixed once the event is built.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.db.model.MsgType;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;

import java.io.File;

/**
 * 聊天页面消息长按处理
 */
public class MsgLongClickEvent extends BaseEvent {
    
    private static final long serialVersionUID = -9011222001817662040L;
    
    private MessageVO msg;
    
    private String copyContent;
    
    private String title;
    
    private String link;
    
    private String desc;
    
    private String avatar;
    
    /**
     * msg must be non-null, because its ID is logged and its type is read immediately.
     */
    public MsgLongClickEvent(MessageVO msg) {
        
        Log.v("longclick msg event:", msg.getMsgID());
        setType(EventType.UI_MESSAGE_LONG_CLICKED);
        this.msg = msg;
        // The message type picks the copy format. A picture wraps its local file path, built from
        // the MD5, in clip tags, or copies an empty string when that file is absent. An address
        // with content X and ID 42 becomes [garvabex.eim.clip.loc]X@42[/garvabex.eim.clip.loc].
        if (MsgType.getValue(MsgType.PICTURE) == msg.getMsgType()) {
            // 发切图片,构造一下组好的contentstr
            String path = FileUtils.getPictureFilePath(msg.getMd5());
            copyContent = "[garvabex.eim.clip.pic]" + path + "[/garvabex.eim.clip.pic]";
            // 查看图片文件是否存在,如果不存在,copy空字符串
            String picpath = FileUtils.getPictureFilePath(msg.getMd5());
            File file = new File(picpath);
            if (!file.exists()) {
                copyContent = "";
            }
        } else if (MsgType.getValue(MsgType.TEXT) == msg.getMsgType() || MsgType.getValue(MsgType.TEXT_FREE_SMS) == msg.getMsgType()) {
            // Text and free SMS messages copy their content unchanged, and message types matched
            // by none of the branches leave copyContent null.
            copyContent = msg.getMsgContent();
        } else if (MsgType.getValue(MsgType.ADDRESS) == msg.getMsgType()) {
            // 定位信息，拷贝内容格式：
            // [garvabex.eim.clip.loc]定位内容@消息ID[/garvabex.eim.clip.loc]
            copyContent = "[garvabex.eim.clip.loc]" + msg.getMsgContent() + "@" + msg.getMsgID() + "[/garvabex.eim.clip.loc]";
        }
    }
    
    /**
     * 应用消息APP_URL事件转发对象
     * 
     * @param msg
     *            消息
     * @param title
     *            标题
     * @param link
     *            链接地址
     */
    public MsgLongClickEvent(MessageVO msg, String title, String link) {
        
        // Unlike the one-argument constructor, this one never reads msg, so a null message is
        // accepted and copyContent stays null.
        setType(EventType.UI_MESSAGE_LONG_CLICKED);
        this.msg = msg;
        this.title = title;
        this.link = link;
    }
    
    /**
     * 应用消息APP_URL事件转发对象
     * 
     * @param msg
     *            消息
     * @param title
     *            标题
     * @param link
     *            链接地址
     * @param desc
     *            描述
     * @param avatar
     *            头像地址
     */
    public MsgLongClickEvent(MessageVO msg, String title, String link, String desc, String avatar) {
        
        // Same as the three-argument form, plus the description and avatar; nothing is validated.
        setType(EventType.UI_MESSAGE_LONG_CLICKED);
        this.msg = msg;
        this.title = title;
        this.link = link;
        this.desc = desc;
        this.avatar = avatar;
    }
    
    public MessageVO getMsg() {
        
        return msg;
    }
    
    public void setMsg(MessageVO msg) {
        
        this.msg = msg;
    }
    
    public String getCopyContent() {
        
        return copyContent;
    }
    
    public String getTitle() {
        
        return title;
    }
    
    public void setTitle(String title) {
        
        this.title = title;
    }
    
    public String getLink() {
        
        return link;
    }
    
    public void setLink(String link) {
        
        this.link = link;
    }
    
    public String getDesc() {
        
        return desc;
    }
    
    public void setDesc(String desc) {
        
        this.desc = desc;
    }
    
    public String getAvatar() {
        
        return avatar;
    }
    
    public void setAvatar(String avatar) {
        
        this.avatar = avatar;
    }
}
