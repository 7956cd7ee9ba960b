package com.garvabex.eim.backend.client.connect;

import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;

/**
 * 连接服务器策略接口
 */
public interface ImConnectStrategy {
    /**
     * @param adapter 协议适配器
     * @return 是否成功
     */
    boolean connect(ImProtocalAdapter adapter);
}
