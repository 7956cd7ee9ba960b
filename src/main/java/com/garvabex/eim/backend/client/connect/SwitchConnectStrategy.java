/*
 * Connects the adapter by trying two servers in turn: the external address from the server setting
 * and the intranet address from resources, starting with whichever matches the remembered
 * preference. On success it records the connected server as preferred and points EimCloud's server
 * and HTTP API address at it. When both fail, it clears the preference and leaves those addresses
 * untouched.
 */
package com.garvabex.eim.backend.client.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.client.ImClient;
import com.garvabex.eim.backend.protocal.im.ImProtocalAdapter;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.util.AppConfig;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 内外网切换策略
 */
public class SwitchConnectStrategy implements ImConnectStrategy {

    @Override
    public boolean connect(ImProtocalAdapter adapter) {
        // This is the remembered preference, and when it is blank it falls back to the external
        // server, which is then tried first.
        String defaultServer = AppConfig.getAppSetting(EimCloudConfiguration.PRIORITY_APISERVER);// 获取上次选择的服务器
        String serverIP = EimCloud.getContext().getResources().getString(R.string.server_address_config);
        String default_apiserver = AppConfig.getAppSetting(ImClient.SETTING_SERVER, serverIP);
        String intranet_apiserver = EimCloud.getContext().getResources()
                .getString(R.string.user_status_server_address_config);
        boolean connectResult = false;// 成功或者失败

        if (StringUtils.isBlank(defaultServer)) {
            defaultServer = default_apiserver;
        }

        // This is a substring test: a preference that is the external address or any part of it
        // tries external first, and anything else, including the intranet address, tries intranet
        // first.
        if (default_apiserver.contains(defaultServer)) {// 优先匹配外部服务器ip
            // Reassigning here means the preference saved later is the full external address, not
            // the fragment that matched.
            defaultServer = default_apiserver;// 此处重赋值，方便服务器ip(端口，不包含其中)唯一匹配后，连接失败，连接其他服务器
            adapter.setExtras(ImProtocalAdapter.PARAM_SERVER, defaultServer);
            connectResult = adapter.connect();

            if (!connectResult) {
                defaultServer = intranet_apiserver;
                adapter.setExtras(ImProtocalAdapter.PARAM_SERVER, defaultServer);
                connectResult = adapter.connect();

                if (!connectResult) {
                    // With both servers failed, the preference is cleared so the next call starts
                    // with the external server, and EimCloud's addresses are left as they were.
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, null);
                    return connectResult;
                }
            }
        } else {// 优先匹配内部服务器ip
            defaultServer = intranet_apiserver;// 此处重赋值，方便服务器ip(端口，不包含其中)唯一匹配后，连接失败，连接其他服务器
            adapter.setExtras(ImProtocalAdapter.PARAM_SERVER, defaultServer);
            connectResult = adapter.connect();

            if (!connectResult) {
                defaultServer = default_apiserver;
                adapter.setExtras(ImProtocalAdapter.PARAM_SERVER, defaultServer);
                connectResult = adapter.connect();

                if (!connectResult) {
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, null);
                    return connectResult;
                }

            }
        }

        // The server that connected is saved as the preference, so the next call tries it first.
        // The server setting keeps the external server.
        AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, defaultServer);
        AppConfig.setAppSetting(ImClient.SETTING_SERVER, default_apiserver);
        // 设置api server地址
        EimCloud.setServer(defaultServer);
        String port = EimCloud.getContext().getResources().getString(R.string.server_http_port);
        // The HTTP API address is the connected server, a colon and the server_http_port resource.
        String apiServerIP = defaultServer + ":" + port;// http服务器地址
        EimCloud.setApiServer(apiServerIP);

        return connectResult;
    }

}
