/*
 * Refreshes the cached user profile. When a broadcast arrives and a user id is stored in SPUtils,
 * it posts the stored token and the device id to the user-info endpoint through the shared Volley
 * queue. On a reply whose success field is "YES", the required fields are read first, page and
 * role are stored when present, and the optional fields are copied one by one. The core identity
 * fields are written last. Nothing is retried: network errors are only logged, and parse errors
 * are only printed.
 */
package com.syronix.bigdb.nongcaibao.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.bean.LoginBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.NetUtils;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已登录时刷新并保存用户信息
 */
public class DataService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the default "", a missing key counts as not logged in, and then no request is made.
        String userId = (String) SPUtils.get(context, "userId","");
        if (!TextUtils.isEmpty(userId)){
            getData(context);
        }
    }
    private void getData(final Context context) {
        String deviceId;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is read now, before the request exists, and getParams captures it when
        // Volley later builds the body.
        deviceId = tm.getDeviceId();
        // A stored token and a live connection are both required; if either is missing, the
        // refresh is skipped silently and nothing is scheduled to try again.
        final String tokenId = (String) SPUtils.get(context, "tokenId", "");
        if (!TextUtils.isEmpty(tokenId)) {
            if (NetUtils.isConnected(context)) {
                // This is a POST whose form fields come from getParams and whose headers come from
                // RequestUtil.addHeaders; the reply is handled as a JSON string.
                StringRequest StrReq = new StringRequest(Request.Method.POST, Constant.USERINFO_URL,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    final JSONObject result = new JSONObject(response);
                                    Log.e("666",response.toString());
                                    String success = result.getString("success");
                                    // Only the exact string "YES" counts as success; any other
                                    // value leaves every stored value as it was.
                                    if (success.equals("YES")) {
                                        // These five fields are required. getString throws
                                        // JSONException for an absent key, so a reply lacking any
                                        // of them ends in the catch before anything is stored.
                                        String name = result.getString("name");
                                        String nameString = result.getString("nameString");
                                        String mobile = result.getString("mobile");
                                        String userId = result.getString("id");
                                        String roleId = result.getString("roleId");
                                        // The whole reply is also mapped onto LoginBean with
                                        // fastjson, and here that bean is used only to test
                                        // whether both page and role are present.
                                        LoginBean loginBeans = JSON.parseObject(result.toString(), LoginBean.class);
                                        if (loginBeans.getPage() != null && loginBeans.getRole() != null) {
                                            // page is stored as the raw JSON value from
                                            // result.get, not as a string, while role is stored as
                                            // a string.
                                            SPUtils.put(context, "page", result.get("page"));
                                            SPUtils.put(context, "role", result.getString("role"));
                                        }
                                        // Each check looks for the key itself, so an optional
                                        // field is only read when the reply has that key.
                                        if (result.has("chatAccount")) {
                                            String chatAccount = result.getString("chatAccount");
                                            SPUtils.put(context, "chatAccount", chatAccount);
                                        }
                                        if (result.has("chatUserId")) {
                                            String chatUserId = result.getString("chatUserId");
                                            SPUtils.put(context, "chatUserId", chatUserId);
                                        }
                                        if (result.has("inviteCode")) {
                                            String inviteCode = result.getString("inviteCode");
                                            SPUtils.put(context, "inviteCode", inviteCode);
                                        }
                                        if (result.has("QRCode")) {
                                            String QRCode = result.getString("QRCode");
                                            SPUtils.put(context, "QRCode", QRCode);
                                        }
                                        if (result.has("userLoginState")) {
                                            String userLoginState = result.getString("userLoginState");
                                            SPUtils.put(context, "userLoginState", userLoginState);
                                        }
                                        if (result.has("roleName")) {
                                            String roleName = result.getString("roleName");
                                            SPUtils.put(context, "roleName", roleName);
                                        }
                                        if (result.has("officeDesc")) {
                                            String officeDesc = result.getString("officeDesc");
                                            SPUtils.put(context, "officeDesc", officeDesc);
                                        }
                                        if (result.has("area")) {
                                            String area = result.getString("area");
                                            SPUtils.put(context, "area", area);
                                        }
                                        if (result.has("currentRole")) {
                                            String currentRole = result.getString("currentRole");
                                            SPUtils.put(context, "currentRole", currentRole);
                                        }
                                        // This userId is the id from the reply and shadows the
                                        // outer one. The identity fields are written only when it
                                        // is non-empty, so an empty id leaves the previous
                                        // identity in place.
                                        if (!TextUtils.isEmpty(userId)) {
                                            SPUtils.put(context, "userId", userId);
                                            SPUtils.put(context, "name", name);
                                            SPUtils.put(context, "roleId", roleId);
                                            SPUtils.put(context, "mobile", mobile);
                                            SPUtils.put(context, "nameString", nameString);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse failure is only printed; values already written
                                    // above stay, and no new request is queued.
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and server errors are only logged; the next broadcast is what
                        // triggers another attempt.
                        Log.i("err", error.toString());

                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Volley calls this while building the body, so the token and device id
                        // sent are those captured when the request was created.
                        Map<String, String> params = new HashMap<>();
                        params.put("token", tokenId);
                        params.put("deviceID", deviceId);
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return RequestUtil.addHeaders();
                    }
                };
                // The request runs asynchronously on the shared queue, so onReceive returns before
                // any reply arrives.
                VolleyUtils.getRequestQueue().add(StrReq);
            }
        }
    }
}
