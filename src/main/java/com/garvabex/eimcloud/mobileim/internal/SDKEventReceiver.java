/*
 * Gives a single onEvent entry point for an event object; its body does nothing.
 */
package com.garvabex.eimcloud.mobileim.internal;

/**
 * 事件处理
 */

public class SDKEventReceiver {
    public void onEvent(Object object) {
    }
}
