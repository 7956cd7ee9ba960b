/*
 * Checks for a connected active network and keeps the default proxy of an Apache HttpClient in
 * line with the JVM proxy properties.
 */
package core.org.spark.apkplug.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * 网络状态和 HTTP 代理设置。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 网络变化后按系统的代理设置（http.proxyHost/http.proxyPort）更新客户端的代理。
     */
    public static void updateNetworkSettings(HttpClient client, Context context) {
        String host = System.getProperty("http.proxyHost");
        // Sets a proxy only when the device is online and http.proxyHost is non-empty; 80 is
        // passed as the default port.
        if (isNetworkAvailable(context) && !TextUtils.isEmpty(host)) {
            int port = ApkFileUtils.parseIntOrDefault(System.getProperty("http.proxyPort"), 80);
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
        } else {
            // Otherwise any earlier proxy is removed, so the client connects directly.
            client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }
}
