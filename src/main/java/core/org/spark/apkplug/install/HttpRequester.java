/*
 * Wraps an AsyncHttpClient, set to ports 80 and 443, for GET requests; fetch returns the
 * RequestHandle so a caller can cancel or track a request, while fetchQuietly drops it. The inner
 * ConnectivityReceiver, once registered on the stored context, passes the client's underlying HTTP
 * client to NetworkUtils on each connectivity change so its network settings follow the current
 * connection. unregister must use that same registered instance.
 */
package core.org.spark.apkplug.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;

import core.org.spark.apkplug.util.NetworkUtils;

public class HttpRequester
{
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    Context context;

    HttpRequester(Context context)
    {
    	this.context = context;
    }

    RequestHandle fetch(String url, AsyncHttpResponseHandler response)
    {
        return client.get(url, response);
    }

    void fetchQuietly(String url, AsyncHttpResponseHandler response)
    {
        client.get(url, response);
    }

    ConnectivityReceiver receiver;

    private class ConnectivityReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            {
                NetworkUtils.updateNetworkSettings(client.getHttpClient(), HttpRequester.this.context);
            }
        }

        void register()
        {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(this, filter);
        }

        void unregister()
        {
            context.unregisterReceiver(this);
        }
    }
}
