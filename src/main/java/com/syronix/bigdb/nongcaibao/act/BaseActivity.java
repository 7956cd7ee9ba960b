/*
 * Base activity for the app's screens. onCreate reports the app start to the Umeng push agent and
 * registers the activity with ActivityStackManager; addLog posts a usage log entry tagged with the
 * current user's id and display name.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.garvabex.eimcloud.base.ActivityStackManager;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends FragmentActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 友盟统计
         */
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        /**
         * 添加activity
         */
        ActivityStackManager.getInstance().addActivityWithOneInstance(this);
    }

     /**
      * 添加日志
      */
    public void addLog(String methodDesc, String descId){
        // All four values go out as form parameters; userId is read from preferences and is empty
        // if none is stored.
        Map<String,String> map = new HashMap<>();
        String name = SPUtils.get(this,"name","").toString();
        String userId = SPUtils.get(this,"userId","").toString();
        String nameString = SPUtils.get(this, "nameString","").toString();
        // The logged name prefers nameString, then name, and is empty when neither is stored; e.g.
        // nameString "" and name "abc" gives userName "abc".
        String userName = "";
        if (!TextUtils.isEmpty(nameString)){
            userName = nameString;
        }else if (!TextUtils.isEmpty(name)){
            userName = name;
        }
        map.put("methodDesc",methodDesc);
        map.put("userId",userId);
        map.put("userName",userName);
        map.put("descId",descId);

        // Both callbacks are empty, so the log is sent and forgotten: replies and failures are
        // ignored and the user sees nothing.
        RequestUtil.requestString(this, Request.Method.POST, Constant.ADD_LOG_URL, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }
}
