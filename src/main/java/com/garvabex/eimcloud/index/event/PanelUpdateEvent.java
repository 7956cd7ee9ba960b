/*
 * Defines an event with no data of its own, tagged with the UI_CUSTOM type so that listeners can
 * react when the panels refresh.
 */
package com.garvabex.eimcloud.index.event;

import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;

/**
 * 
 *  功能说明：应用面板更新通知。
 */
public class PanelUpdateEvent extends BaseEvent{

    private static final long serialVersionUID = 299592582365850286L;

    public PanelUpdateEvent() {
        setType(EventType.UI_CUSTOM);
    }
}
