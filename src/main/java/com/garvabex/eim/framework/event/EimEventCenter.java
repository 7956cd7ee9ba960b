/*
 * Routes app events to subscribers through a private EventBus instance. In mode 1, sendEvent wraps
 * the event in a broadcast limited to this package. The receiver registered by the constructor
 * unpacks it and posts it to the same bus, so events can cross processes. In any other mode,
 * sendEvent posts straight to the bus. Subscribers attach and detach with registerEvent and
 * unregisterEvent, and Destroy releases the receiver.
 */
package com.garvabex.eim.framework.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.garvabex.eim.framework.EimCloud;

import de.greenrobot.event.EventBus;

import java.io.Serializable;

/**
 * EimEventCenter
 */
public class EimEventCenter {
    
    static final String EIM_EVENT_ACTION = "com.garvabex.eim.broadcastevent";
    
    static final String EIM_EVENT_OBJ = "eimeventobj";
    
    Context context;
    
    EimEventReceiver receiver;
    
    /**
     * 第一事件总线
     */
    EventBus eventBus;
    
    /**
     * Destroy
     */
    public void Destroy() {
        // Setting receiver to null makes a repeated Destroy call do nothing instead of
        // unregistering twice.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
    
    /**
     * EimEventCenter构造函数
     * @param context
     *            context
     */
    public EimEventCenter(Context context) {
        this.context = context;
        if (EimCloud.getMode() == 1) {
            receiver = new EimEventReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, new IntentFilter(EIM_EVENT_ACTION), Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, new IntentFilter(EIM_EVENT_ACTION));
            }
        }
        // This is a fresh bus rather than a shared default, so only objects registered on this
        // center receive its events.
        eventBus = new EventBus();
    }
    
    /**
     * 发送广播
     * 
     * @param eventObj
     *            eventObj
     */
    public void sendEvent(Serializable eventObj) {
        if (EimCloud.getMode() == 1) {
            Intent intent = new Intent(EIM_EVENT_ACTION);
            intent.putExtra(EIM_EVENT_OBJ, eventObj);
            // setPackage keeps the broadcast inside this app.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }else{
        	eventBus.post(eventObj);
        }
    }
	
	/**
	 * 发送第一事件总线,只在同一进程有效，不需注册和反注册
	 * @param eventObj
	 */
	public void send2EventBus(Object eventObj) {
		eventBus.post(eventObj);
	}

    /**
     * 注册在EventBus上
     * 
     * @param object
     *            接收广播的对象
     */
    public void registerEvent(Object object) {
        eventBus.register(object);
    }
    
    /**
     * 撤销EventBus上的注册
     * 
     * @param object
     *            接收广播的对象
     */
    public void unregisterEvent(Object object) {
        eventBus.unregister(object);
    }
    
    /**
     * 事件接受器
     * 
     */
    class EimEventReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Events sent in mode 1 must be BaseEvent instances, or this cast fails.
            BaseEvent event = (BaseEvent) intent.getExtras().get(EIM_EVENT_OBJ);
            eventBus.post(event);
        }
        
    }
}
