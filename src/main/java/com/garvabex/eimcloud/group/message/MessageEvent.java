/*
 * Wraps one MessageVO in an event whose type is set to EventType.UI_CUSTOM at construction; the
 * message can be read or replaced later through the getter and setter.
 */
package com.garvabex.eimcloud.group.message;

import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 *
 * 消息事件
 *
 */
public class MessageEvent extends BaseEvent {
    /** serialVersionUID */
    private static final long serialVersionUID = -266773496563059670L;

    /** 消息 */
    private MessageVO message;

    /**
     * Constructor.
     * @param msgVO msgVO
     */
    public MessageEvent(MessageVO msgVO) {
        // The type is fixed here, so a listener filtering on type sees every MessageEvent as
        // UI_CUSTOM unless setType is called again.
        this.setType(EventType.UI_CUSTOM);
        this.message = msgVO;
    }

    /**
     * @return MessageVO 消息
     */
    public MessageVO getMessage() {
        return message;
    }

    /**
     * @param msgVO 消息
     */
    public void setMessage(MessageVO msgVO) {
        this.message = msgVO;
    }
}
