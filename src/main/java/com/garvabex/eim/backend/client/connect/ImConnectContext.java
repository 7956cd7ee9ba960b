/*
 * Pairs one connection strategy with one protocol adapter, so connect() runs that strategy on that
 * adapter and returns its result.
 */
package com.garvabex.eim.backend.client.connect;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;

/**
 * im连接上下文
 */
public class ImConnectContext {
    ImConnectStrategy xmmppConnect;
    ImProtocalAdapter adapter;

    /**
     * @param xmmppConnect im连接策略
     * @param adapter im连接协议适配器
     */
    public ImConnectContext(ImConnectStrategy xmmppConnect, ImProtocalAdapter adapter) {
        this.xmmppConnect = xmmppConnect;
        this.adapter = adapter;
    }

    /**
     * @return 连接成功返回true，否则false
     */
    public boolean connect() {
        return xmmppConnect.connect(adapter);
    }

}
