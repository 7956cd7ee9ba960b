/*
 * Uses the stored server address, or the server_address_config resource when none is stored, sets
 * it as the EimCloud server and reports whether the adapter is connected.
 */
package com.garvabex.eim.backend.reconnect.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;

/**
 * 默认连接类
 * 
 */
public class DefaultConnect implements ConnectStrategy {

    @Override
    public boolean connect(AbstractConnection adapter) {
        String default_apiserver = EimCloud.getContext().getResources().getString(R.string.server_address_config);
        String serverIP = AppConfig.getAppSetting(ImClient.serverAddressKey, default_apiserver);
        // Writing the value back saves the resource default on first use, so later reads find it
        // stored.
        AppConfig.setAppSetting(ImClient.serverAddressKey, serverIP);
        EimCloud.setServer(serverIP);
        return adapter.isConnected();
    }

}
