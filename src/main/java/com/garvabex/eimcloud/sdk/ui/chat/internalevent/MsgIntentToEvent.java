/*
 * Carries a message, the name of the screen it came from and a target Context class as a
 * UI_INTENT_TO event. AppImageMessage.onClick fills all three to ask for the large picture viewer.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import android.content.Context;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 消息处理事件
 */
public class MsgIntentToEvent extends BaseEvent {
    
    private static final long serialVersionUID = -4304236272293880820L;
    
    private String fromAct;
    
    // 要发给下一个页面的实体
    private MessageVO msgVo;
    
    // 要转向的class
    private Class<? extends Context> targetClass;
    
    /**
     * Only the type is set here. All three fields stay null until their setters are called, so
     * senders must fill them before sending.
     */
    public MsgIntentToEvent() {
        
        setType(EventType.UI_INTENT_TO);
    }
    
    public String getFromAct() {
        
        return fromAct;
    }
    
    public MessageVO getMsgVo() {
        
        return msgVo;
    }
    
    public Class<? extends Context> getTargetClass() {
        
        return targetClass;
    }
    
    public void setFromAct(String fromAct) {
        
        this.fromAct = fromAct;
    }
    
    public void setMsgVo(MessageVO msgVo) {
        
        this.msgVo = msgVo;
    }
    
    public void setTargetClass(Class<? extends Context> targetClass) {
        
        this.targetClass = targetClass;
    }
    
}
