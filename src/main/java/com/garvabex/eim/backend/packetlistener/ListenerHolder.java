/*
 * Keeps one process-wide ClientListener in a static field, which setListener overwrites on each
 * call.
 */
package com.garvabex.eim.backend.packetlistener;

import com.garvabex.eim.backend.protocol.api.ClientListener;

/**
 * 获取ClientListener监听类变量
 */
public class ListenerHolder {

    /**
     * 变量
     */
    protected static ClientListener listener;

    public static void setListener(ClientListener listener) {
        ListenerHolder.listener = listener;
    }
}
