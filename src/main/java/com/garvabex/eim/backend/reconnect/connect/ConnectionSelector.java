/*
 * Chooses the connection strategy from the switch_net string resource each time connect() is
 * called, then runs it against the adapter given at construction.
 */
package com.garvabex.eim.backend.reconnect.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.EimCloud;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 连接选择器
 * 
 */
public class ConnectionSelector {

    ConnectTask connectTask;

    AbstractConnection adapter;
    
    public ConnectionSelector(AbstractConnection adapter) {
        this.adapter = adapter;
    }

    /**
     * 连接选择的策略，可利用配置信息
     * 
     * @return boolean 是否连接成功
     */
    public boolean connect() {
        // 利用配置信息选择连接
        String switchFlag = EimCloud.getContext().getString(R.string.switch_net);
        if (StringUtils.isNotBlank(switchFlag)) {
            // The match is exact and case-sensitive: only "true" selects FallbackConnect, so
            // "TRUE", "yes" or a blank value use DefaultConnect.
            if ("true".equals(switchFlag)) {
                connectTask = new ConnectTask(new FallbackConnect(), adapter);
            } else {
                connectTask = new ConnectTask(new DefaultConnect(), adapter);
            }
        } else {
            connectTask = new ConnectTask(new DefaultConnect(), adapter);
        }
        return connectTask.execute();
    }
}
