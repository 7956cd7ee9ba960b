/*
 * Event reporting that a quick SMS was sent, with the send result code stored in resultCode.
 */
package com.garvabex.eim.framework.event;

/**
 * 
 * 快速发送短信事件
 * 
 */
public class FreeSmsEvent extends BaseEvent {
    
    private static final long serialVersionUID = -5670515011222827307L;
    
    public FreeSmsEvent(int resultCode) {
        type = EventType.FREESMS_SENDED;
        this.resultCode = resultCode;
    }
    
}
