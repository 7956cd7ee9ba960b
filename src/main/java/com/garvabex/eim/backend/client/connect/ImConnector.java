/*
 * Picks a connection strategy from the switch_net string resource each time connect() is called
 * and runs it on the adapter given at construction. The exact value "true" selects inside/outside
 * network switching, and any other value, blank or not, selects the direct strategy.
 */
package com.garvabex.eim.backend.client.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.EimCloud;

import org.jivesoftware.smack.util.StringUtils;

/**
 * IM连接器，在不同的环境下面采用不同连接策略
 */
public class ImConnector {
    ImConnectContext connectContext;
    ImProtocalAdapter adapter;

    /**
     * 初始化连接器
     * 
     * @param adapter 协议适配器
     */
    public ImConnector(ImProtocalAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置要连接的服务器，并进行连接
     * 
     * @return 连接结果
     */
    public boolean connect() {
        // client 获取协议适配器后，执行connect连接之前，需设置连接策略
        String switchFlag = EimCloud.getContext().getString(R.string.switch_net);// 是否支持内外机切换
        if (StringUtils.isNotBlank(switchFlag)) {
            // The match is exact and case-sensitive, so "TRUE" or " true" fall through to the
            // direct strategy.
            if ("true".equals(switchFlag)) {
                connectContext = new ImConnectContext(new SwitchConnectStrategy(), adapter);
            } else {
                connectContext = new ImConnectContext(new DirectConnectStrategy(), adapter);
            }
        } else {
            connectContext = new ImConnectContext(new DirectConnectStrategy(), adapter);
        }

        return connectContext.connect();
    }
}
