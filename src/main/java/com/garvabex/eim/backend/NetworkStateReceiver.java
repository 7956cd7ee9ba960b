/*
 * Reacts to connectivity-change broadcasts only while the static listening flag is set. When the
 * broadcast says the network is up, it resets the IM client's heartbeat, or starts one if there is
 * none. enable and disable flip that one static flag for every instance, so handling is switched
 * on and off without unregistering the receiver.
 */
package com.garvabex.eim.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garvabex.eim.backend.im.ImClient;
import com.garvabex.eim.framework.util.Log;

public class NetworkStateReceiver extends BroadcastReceiver{
    /**
     * Static and initially false, so every broadcast is ignored until enable is called, and one
     * call affects all receiver instances.
     */
    private static boolean listening = false;
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    
    public static void enable(){
        listening = true;
    }
    
    public static void disable(){
        listening = false;
    }
    
    public static final String LOG_TAG = "NetworkStateReceiver"; 
    
    @Override
    public void onReceive(Context context, Intent intent) {
        if(listening){
            String action = intent.getAction(); 
            if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
                // 网络状态改变的广播
                boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isBreak) {
                    Log.v(LOG_TAG, "network closed");
                } else {
                    Log.v(LOG_TAG, "network opened");
                    // If getInstance returns null, the broadcast is only logged and no heartbeat
                    // work is done.
                    ImClient client=ImClient.getInstance();
                  //如果连接存在
                    if (client != null) {
                      //如果心跳存在，直接触发心跳
                        if (client.getHeartbeat() != null) {
                            // An existing heartbeat is reset rather than replaced; startHeartbeat
                            // is called only when getHeartbeat returns null.
                            client.getHeartbeat().reset();
                        } else {
                            client.startHeartbeat();
                        }
                    }
                } 
            }
        }else{
            String action = intent.getAction(); 
            if (action.equals(CONNECTIVITY_CHANGE_ACTION)) {
                boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            }
        }
    }

}
