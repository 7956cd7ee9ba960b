package com.garvabex.eim.backend.reconnect.connect;

import com.garvabex.eim.backend.protocol.api.AbstractConnection;

/**
 * 连接策略接口
 * 
 */
public interface ConnectStrategy {

    /**
     * 开始连接
     * 
     * @param adapter 协议适配器
     * @return boolean 连接是否成功
     */
    public boolean connect(AbstractConnection adapter);
}
