/*
 * Connects the adapter straight to one server: the saved server setting, or the configured default
 * address when none is saved.
 */
package com.garvabex.eim.backend.client.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.client.ImClient;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.util.AppConfig;

/**
 * im直连服务器
 */
public class DirectConnectStrategy implements ImConnectStrategy {

    @Override
    public boolean connect(ImProtocalAdapter adapter) {
        String defaultServer = EimCloud.getContext().getResources().getString(R.string.server_address_config);
        String serverIP = AppConfig.getAppSetting(ImClient.SETTING_SERVER, defaultServer);
        // Writing the address back stores the default on first use, so SwitchConnectStrategy reads
        // the same value as its external server.
        AppConfig.setAppSetting(ImClient.SETTING_SERVER, serverIP);
        EimCloud.setServer(serverIP);

        return adapter.connect();
    }

}
