package com.garvabex.eimcloud.mobileim.listener;

/**
 * 消息监听类
 */
public class EventListener {

    /**
     * 繼承，監聽事件
     * 
     * @param event event
     */
    public void onEvent(Object event)
    {

    }
}
