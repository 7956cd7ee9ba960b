package com.garvabex.eim.backend.listener;

import com.garvabex.eim.backend.protocol.api.ClientListener;

/**
 * Holds the client listener shared by all packet listeners and filters.
 * <p/>
 * ListenerHolder.
 */
public class ListenerHolder {

    /** listener. */
    protected static ClientListener listener;

    /**
     * set listener.
     * 
     * @param listener listener.
     */
    public static void setListener(ClientListener listener) {
        // Static, so one call reaches every listener and filter subclass; set it before any packet
        // arrives.
        ListenerHolder.listener = listener;
    }
}
