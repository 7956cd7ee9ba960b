/*
 * Second step of the password change. It takes the new password twice, checks both with
 * StrUtil.matchCheck rule 3 and for equality, then posts the mobile and new password to the
 * change-password URL. The string "success" code in the reply picks a toast, and code "1" triggers
 * outLogin. outLogin posts the token and device id to the logout URL. On a reply it turns off
 * push, starts MainActivity then LoginActivity, clears stored preferences, broadcasts an empty
 * tokenId, and logs out of the IM client, finishing when that logout reports back.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eimcloud.mobileim.AccountService;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePsdActivity2 extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.bt_submit)
    Button bt_submit;
    @BindView(R.id.ed_new_psd)
    EditText ed_new_psd;
    @BindView(R.id.ed_confirm_psd)
    EditText ed_confirm_psd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        ButterKnife.bind(this);
        ctv.setTitleText(getString(R.string.setnewPsd));
        // The click listener is set by hand because the binder wires no handlers for this screen.
        bt_submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                String psd = ed_new_psd.getText().toString().trim();
                String psd_confirm = ed_confirm_psd.getText().toString().trim();
                if (StrUtil.isEmpty(psd)) {
                    Utils.showToast(ChangePsdActivity2.this, "密码不能为空！");
                } else {
                    // The first password must pass rule 3 before the confirmation is examined; the
                    // same toast text is used when either one fails.
                    if (StrUtil.matchCheck(psd, 3)) {
                        if (StrUtil.isEmpty(psd_confirm)) {
                            Utils.showToast(ChangePsdActivity2.this, "密码不能为空！");
                            // break leaves the switch at once, skipping the equality check and the
                            // request.
                            break;
                        } else if (!StrUtil.matchCheck(psd_confirm, 3)) {
                            Toast.makeText(getApplicationContext(), "密码应为6~32位数字字母结合！", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (psd.equals(psd_confirm)) {
                            Intent intent = getIntent();
                            // Expects the Bundle holding "mobile" that ChangePsdActivity attaches
                            // when it starts this screen.
                            String mobile = intent.getExtras().getString("mobile");
                            Map<String, String> params = new HashMap<>();
                            params.put("mobile", mobile);
                            // psd_confirm equals psd at this point, so either value could be sent.
                            params.put("newPassword", psd_confirm);
                            RequestUtil.requestString(ChangePsdActivity2.this, Request.Method.POST, Constant.CHANGEPSD_URL, params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.e("666666", response.toString());
                                    try {
                                        JSONObject result = new JSONObject(response);
                                        String success = result.getString("success");
                                        // getString throws when "msg" is absent, so a reply
                                        // without it is caught below and shows nothing, even when
                                        // success is "1".
                                        String msg = result.getString("msg");
                                        // Codes are compared as strings; an unknown code, or "3"
                                        // with an empty msg, leaves the screen silent.
                                        if (success.equals("1")) {
                                            Utils.showToast(ChangePsdActivity2.this, "修改密码成功!");
                                            outLogin();
                                        } else if (success.equals("0")) {
                                            Utils.showToast(ChangePsdActivity2.this, "密码修改错误!");
                                        } else if (success.equals("2")) {
                                            Utils.showToast(ChangePsdActivity2.this, "您是内部用户，请到OA平台修改密码！");
                                        } else if(success.equals("3")){
                                            if(!TextUtils.isEmpty(msg)){
                                                Utils.showToast(ChangePsdActivity2.this, msg);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new RequestUtil.ErrorResponseListener() {
                                // A failed request shows nothing and leaves the user on this
                                // screen to retry.
                                @Override
                                public void onResponse() {
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "两次密码不一样，请重新输入！", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Utils.showToast(ChangePsdActivity2.this, "密码应为6~32位数字字母结合！");
                    }
                }
                break;
            default:
                break;
        }
    }
    private void outLogin() {
        // getDeviceId needs the phone-state permission on Android, so this runs only after a
        // successful change has been reported.
        TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        String tokenId = (String) SPUtils.get(ChangePsdActivity2.this, "tokenId", "");
        Map<String, String> params = new HashMap<>();
        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);
        // All the local sign-out work happens only in the success callback; if the logout request
        // fails, nothing is cleared.
        RequestUtil.requestString(ChangePsdActivity2.this,Request.Method.POST, Constant.LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                final String userId = (String) SPUtils.get(ChangePsdActivity2.this,"userId","");
                final PushAgent mPushAgent = PushAgent.getInstance(ChangePsdActivity2.this);
                // The push-disable result is not awaited; sign-out continues straight away.
                mPushAgent.disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
                Utils.startActivity(ChangePsdActivity2.this, MainActivity.class);
                Utils.startActivity(ChangePsdActivity2.this, LoginActivity.class);
                // Stored data is cleared after both start calls but before the broadcast and IM
                // logout.
                SPUtils.clearData(ChangePsdActivity2.this);
                Intent intent = new Intent();
                // The broadcast carries an empty tokenId so receivers registered for this action
                // see that the login is gone.
                intent.setAction("com.syronix.bigdb.nongcaibao");
                intent.putExtra("tokenId", "");
                sendBroadcast(intent);
                ImClient core = MobileImSdk.getInstance();
                AccountService loginService=core.getAccountOperator();
                // finish runs on both success and error, so this screen closes once the IM logout
                // reports either way.
                loginService.logout(new IEIMCallback() {
                    @Override
                    public void onProgress(int i) {

                    }

                    @Override
                    public void onSuccess(Object... objects) {
                        finish();
                    }

                    @Override
                    public void onError(int i, String s) {
                        finish();
                    }
                });

            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {

            }
        });
    }


}
