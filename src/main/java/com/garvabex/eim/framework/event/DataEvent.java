/*
 * Event for data changes; the string constructor marks an update as successful and stores the
 * given database version as its result.
 */
package com.garvabex.eim.framework.event;

/**
 * 
 * 数据变更事件信息 data更新事件
 * 
 */
public class DataEvent extends BaseEvent {
    
    private static final long serialVersionUID = -8474653859389568162L;
    
    public DataEvent(EventType type) {
        setType(type);
    }
    
    public DataEvent(String dbVersion) {
        setType(EventType.DATA_UPDATE_SUCCESS);
        setResult(dbVersion);
    }
}
