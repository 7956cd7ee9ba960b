/*
 * Carries a selected contact and a target Context class as a UI_CUSTOM event, so a subscriber can
 * open the next screen for that conversation. The contact is set at construction. The target class
 * stays null until setTargetClass is called.
 */
package com.garvabex.eimcloud.sdk.ui.chat.internalevent;

import android.content.Context;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eimcloud.sdk.ui.chat.model.SelectableContact;

/**
 * 群聊设置
 */
public class ConverSettingIntentToEvent extends BaseEvent {
    
    private static final long serialVersionUID = -2149614983143404L;
    
    // 要转向的class
    private Class<? extends Context> targetClass;
    
    // 要发给下一个页面的PO,传会话id即可
    private SelectableContact converPhoteVO;
    
    /**
     * Every instance is typed UI_CUSTOM here unless setType is called again later.
     */
    public ConverSettingIntentToEvent(SelectableContact vo) {
        
        this.converPhoteVO = vo;
        setType(EventType.UI_CUSTOM);
    }
    
    public SelectableContact getConverPhoteVO() {
        
        return converPhoteVO;
    }
    
    public void setConverPhoteVO(SelectableContact converPhoteVO) {
        
        this.converPhoteVO = converPhoteVO;
    }
    
    public Class<? extends Context> getTargetClass() {
        
        return targetClass;
    }
    
    public void setTargetClass(Class<? extends Context> targetClass) {
        
        this.targetClass = targetClass;
    }
}
