/*
 * Holds a connection strategy and the adapter it applies to; execute() runs the strategy once
 * against that adapter and returns whether it connected.
 */
package com.garvabex.eim.backend.reconnect.connect;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;

/**
 * 连接执行类
 * 
 */
public class ConnectTask {

    ConnectStrategy strategy;

    AbstractConnection adapter;

    public ConnectTask(ConnectStrategy xmmppConnect, AbstractConnection adapter) {
        strategy = xmmppConnect;
        this.adapter = adapter;
    }

    public boolean execute() {
        return strategy.connect(adapter);
    }

}
