/*
 * Event that carries one message to listeners on the framework event bus. The group announcement
 * audit reaction that the class comment describes uses it.
 */
package com.garvabex.eimcloud.group.event;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 群公告清单被审核时发出的事件类型
 * 
 */
public class RoomNoticAuditEvent extends BaseEvent {

    private static final long serialVersionUID = -266773496563059670L;

    private MessageVO msgVO;

    public RoomNoticAuditEvent(MessageVO msgVO) {
        // The type is always UI_CUSTOM, so receivers cannot tell this event from other UI_CUSTOM
        // events by its type alone.
        setType(EventType.UI_CUSTOM);
        this.msgVO = msgVO;
    }

    public MessageVO getMsgVO() {
        return msgVO;
    }

    public void setMsgVO(MessageVO msgVO) {
        this.msgVO = msgVO;
    }

}
