/*
 * Event for friend and member updates, with the type chosen by the caller.
 */
package com.garvabex.eim.framework.event;

/**
 * 好友，成员等更新事件
 * 
 */
public class FriendsEvent extends BaseEvent {
    
    private static final long serialVersionUID = 7057258081254455200L;
    
    public FriendsEvent(EventType type) {
        setType(type);
    }
}
