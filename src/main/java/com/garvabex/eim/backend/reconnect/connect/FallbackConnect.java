/*
 * Picks between two server addresses, the stored server address and the
 * user_status_server_address_config resource, trying first the one saved as priority by the last
 * successful call. For each try the adapter's SERVER_KEY credential is set to the candidate and
 * isConnected() decides. Success updates the priority setting and the EimCloud server and API
 * server; failure of both clears the priority. The two branches follow the same steps and differ
 * only in which candidate goes first.
 */
package com.garvabex.eim.backend.reconnect.connect;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.backend.protocol.api.AbstractConnection;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.config.EimCloudConfiguration;
import com.garvabex.eim.framework.util.AppConfig;

import org.jivesoftware.smack.util.StringUtils;

/**
 * 连接服务器，尝试两次，先尝试优先服务器，无法连接的时候尝试另一个服务器
 * 
 */
public class FallbackConnect implements ConnectStrategy {

    /**
     * Tries two servers in turn, each checked right after SERVER_KEY is set to it. The first that
     * connects is saved as priority server and its "host:port" becomes the API server; the stored
     * server address stays, so the other server is still tried next time. If neither connects, the
     * priority is cleared and false is returned.
     */
    @Override
    public boolean connect(AbstractConnection adapter) {
        // Blank on first use or after both servers failed; the stored address then takes its
        // place, so it is tried first.
        String defaultServer = AppConfig.getAppSetting(EimCloudConfiguration.PRIORITY_APISERVER);
        String serverIP = EimCloud.getContext().getResources().getString(R.string.server_address_config);
        String default_apiserver = AppConfig.getAppSetting(ImClient.serverAddressKey, serverIP);
        String intranet_apiserver =
                EimCloud.getContext().getResources().getString(R.string.user_status_server_address_config);
        if (StringUtils.isBlank(defaultServer)) {
            defaultServer = default_apiserver;
        }

        if (default_apiserver.contains(defaultServer)) {
            adapter.setCredentials(AbstractConnection.SERVER_KEY, default_apiserver);
            if (!adapter.isConnected()) {
                adapter.setCredentials(AbstractConnection.SERVER_KEY, intranet_apiserver);
                if (!adapter.isConnected()) {
                    // With the priority cleared, the next call falls back to the stored address
                    // and tries it first.
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, null);
                    return false;
                } else {
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, intranet_apiserver);
                    AppConfig.setAppSetting(ImClient.serverAddressKey, default_apiserver);
                    EimCloud.setServer(intranet_apiserver);
                    // The API server is the host plus the server_http_port resource, e.g. host
                    // "a.example" with port "8080" gives "a.example:8080".
                    String port = EimCloud.getContext().getResources().getString(R.string.server_http_port);
                    String apiServerIP = intranet_apiserver + ":" + port;
                    EimCloud.setApiServer(apiServerIP);
                    return true;
                }
            } else {
                AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, default_apiserver);
                AppConfig.setAppSetting(ImClient.serverAddressKey, default_apiserver);
                EimCloud.setServer(default_apiserver);
                String port = EimCloud.getContext().getResources().getString(R.string.server_http_port);
                String apiServerIP = default_apiserver + ":" + port;
                EimCloud.setApiServer(apiServerIP);

                return true;
            }

        } else {
            // Same steps as the branch above with the order reversed: the second server first,
            // then the stored address.
            adapter.setCredentials(AbstractConnection.SERVER_KEY, intranet_apiserver);
            if (!adapter.isConnected()) {
                adapter.setCredentials(AbstractConnection.SERVER_KEY, default_apiserver);
                if (!adapter.isConnected()) {
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, null);
                    return false;
                } else {
                    AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, default_apiserver);
                    AppConfig.setAppSetting(ImClient.serverAddressKey, default_apiserver);
                    EimCloud.setServer(default_apiserver);
                    String port = EimCloud.getContext().getResources().getString(R.string.server_http_port);
                    String apiServerIP = default_apiserver + ":" + port;
                    EimCloud.setApiServer(apiServerIP);

                    return true;
                }
            } else {
                AppConfig.setAppSetting(EimCloudConfiguration.PRIORITY_APISERVER, intranet_apiserver);
                AppConfig.setAppSetting(ImClient.serverAddressKey, default_apiserver);
                EimCloud.setServer(intranet_apiserver);
                String port = EimCloud.getContext().getResources().getString(R.string.server_http_port);
                String apiServerIP = intranet_apiserver + ":" + port;
                EimCloud.setApiServer(apiServerIP);

                return true;
            }
        }
    }
}
