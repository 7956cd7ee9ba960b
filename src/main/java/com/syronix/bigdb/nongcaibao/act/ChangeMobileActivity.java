/*
 * Lets the user bind a new mobile number: it requests a verification code for the entered number,
 * checks the code typed back, posts the change, and then logs the user out. onClick1 validates the
 * number, sends the code request and starts a once-per-second timer. The timer's ticks go through
 * handler, which counts down on the button and re-enables it at the end. The returned code is
 * stored in SPUtils under "code" plus the number, and onClick2 compares against that stored value
 * before updateMobile runs. A successful update leads to outLogin, which clears stored data,
 * broadcasts the cleared token, logs out of the IM service and finishes.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eimcloud.mobileim.AccountService;
import com.garvabex.eimcloud.mobileim.ImClient;
import com.garvabex.eimcloud.mobileim.MobileImSdk;
import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeMobileActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    @BindView(R.id.bt_code)
    TextView bt_code;
    /**
     * This message.what value marks a countdown tick, the only case handler acts on.
     */
    private static final int JISHI = 0;
    /**
     * One Timer serves the whole activity; onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    private TimerTask task;  //计时器
    /**
     * Holds the seconds shown on the button. It starts at 80 and is set back to 80 whenever a
     * countdown ends.
     */
    private int timeUptoDwon = 80;
    private CustomProgressDialog mProgress;
    /**
     * Holds the last code the server returned. handler uses its emptiness to choose between a
     * normal end and the timeout toast.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        // Binding must follow setContentView, because it looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        ctv.setTitleText("绑定新手机号");
        // The dialog is created once and reused by proShow and proDisimis. Touches outside it do
        // not close it.
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops queued ticks, so handler does not touch views after the
        // activity is gone.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @OnClick(R.id.bt_code)
    void onClick1(View v){
        if (Utils.isFastClick()) {
            return;
        }
        String mobile = et_phone.getText().toString().trim();
        if (StrUtil.isEmpty(mobile)) {
            Utils.showToast(ChangeMobileActivity.this, "手机号不能为空！");
        } else {
            // Type 0 is the check used for mobile numbers here and again in onClick2.
            if (StrUtil.matchCheck(mobile, 0)) {
                // Disabling the button at once blocks a second request before the first tick
                // arrives. Each tick then keeps it disabled until the count runs out.
                bt_code.setEnabled(false);
                String url = "mobile=" + mobile + "&type=2";
                RequestUtil.requestString(this, Constant.VERIFICATIONCODE_URL + url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Success here is the string "true". The key is "code" followed by the
                            // trimmed number, which onClick2 rebuilds the same way.
                            if (result.getString("success").equals("true")) {
                                code = result.getString("VerifiCode");
                                SPUtils.put(ChangeMobileActivity.this,"code" + mobile,code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showToast(ChangeMobileActivity.this, "获取验证码失败,请重新获取!");
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                });
                //倒计时启动
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An existing task is reused. handler sets task back to null when a
                        // countdown ends, so the next click builds a fresh one.
                        if (task == null) {
                            task = new java.util.TimerTask() {
                                @Override
                                public void run() {
                                    Message message = handler.obtainMessage();
                                    message.what = JISHI;
                                    handler.sendMessage(message);
                                }
                            };
                        }
                        // The first tick comes after one second, then one each second. Ticks run
                        // on the timer thread, so they are posted to handler instead of touching
                        // views.
                        timer.schedule(task, 1000, 1000);
                    }
                }).start();
            } else {
                Utils.showToast(ChangeMobileActivity.this, "手机号不存在！");
            }
        }
    }

    @OnClick(R.id.tv_bangding)
    void onClick2(View v){
        String yzm = et_code.getText().toString().trim();
        String tel = et_phone.getText().toString().trim();
        // The stored code is looked up by this number, so a code requested for a different number
        // will not match.
        String vCode = (String) SPUtils.get(this,"code" + tel,"");
        if (StrUtil.isEmpty(tel)){
            Utils.showToast(this,"手机号不能为空!");
            return;
        } else {
            if (!StrUtil.matchCheck(tel,0)){
                Utils.showToast(this,"手机不存在!");
                return;
            }
        }
        if (StrUtil.isEmpty(yzm)){
            Utils.showToast(this,"验证码不能为空!");
        } else {
            if (yzm.equals(vCode)){
                updateMobile(tel);
            } else {
                Utils.showToast(this,"验证码不正确!");
            }
        }
    }
    private void updateMobile(String mobile){
        String userId = (String) SPUtils.get(ChangeMobileActivity.this, "userId", "");
        Map<String, String> params = new HashMap<>();
        params.put("contact", mobile);
        params.put("userId", userId);
        // The dialog opens before the request, and both the success and error callbacks dismiss
        // it.
        proShow();
        RequestUtil.requestString(this, Request.Method.POST, Constant.UPDATE_MOBILE_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                // An empty body is skipped silently, with the dialog already dismissed.
                if (!response.equals("")) {
                    try {
                        JSONObject result = new JSONObject(response);
                        Log.e("验证码信息", result.toString());
                        String status = result.getString("success");
                        String msg = result.getString("msg");
                        // This endpoint signals success with "1", unlike the "true" of the code
                        // request. msg is shown either way, but only "1" goes on to logout.
                        if (status.equals("1")) {
                            Utils.showToast(ChangeMobileActivity.this, msg);
                            outLogin();
                        } else {
                            Utils.showToast(ChangeMobileActivity.this, msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
                proDisimis();
            }
        });
    }

    /**
     * The guard makes a call while the dialog is already hidden a no-op; logout callbacks call it
     * even though no dialog was opened there.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JISHI:
                    // The text is set before the decrement. The first tick shows 80, and the tick
                    // that shows 0 drops the count to -1. That resets in the same call, so after
                    // about 81 seconds the button reads its normal label again.
                    bt_code.setText("等待(" + timeUptoDwon + ")S");
                    timeUptoDwon--;
                    bt_code.setEnabled(false);
                    // Both branches reset the same way; the empty-code branch also shows a timeout
                    // toast.
                    if (!StrUtil.isEmpty(code)) {
                        if (timeUptoDwon < 0) {
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            // Cancelling removes this task from the timer's queue, and nulling it
                            // lets onClick1 create a new one.
                            task.cancel();  //将原来的任务从队列中移除
                            task = null;
                            timeUptoDwon = 80;  //重新赋值 80
                        }
                    } else {
                        if (timeUptoDwon < 0) {
                            Toast.makeText(ChangeMobileActivity.this, "获取超时,请重新获取验证码!", Toast.LENGTH_LONG).show();
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            task.cancel();  //将原来的任务从队列中移除
                            task = null;
                            timeUptoDwon = 80;  //重新赋值 80
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Posts the device ID and tokenId to the logout URL. Local cleanup runs only when that request
     * returns a response, whatever its content. On error nothing happens and the activity stays
     * open.
     */
    private void outLogin(){
        //获取IMEI码
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(TELEPHONY_SERVICE);
        String deviceID = tm.getDeviceId();
        String tokenId = (String) SPUtils.get(ChangeMobileActivity.this, "tokenId","");
        Map<String, String> params = new HashMap<>();
        params.put("tokenId", tokenId);
        params.put("deviceID", deviceID);
        RequestUtil.requestString(this, Request.Method.POST, Constant.LOGOUT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // userId must be read before clearData below wipes the stored values, because
                // removing the push alias needs it.
                String userId = (String) SPUtils.get(ChangeMobileActivity.this, "userId", "");
                // 注销友盟推送账号
                PushAgent mPushAgent = PushAgent.getInstance(ChangeMobileActivity.this);
                mPushAgent.removeAlias(userId, "alias_syronix", new UTrack.ICallBack() {

                    @Override
                    public void onMessage(boolean arg0, String arg1) {
                    }
                });
                // MainActivity and then LoginActivity are started in this order, before stored
                // data is cleared.
                Utils.startActivity(ChangeMobileActivity.this, MainActivity.class);
                Utils.startActivity(ChangeMobileActivity.this, LoginActivity.class);
                SPUtils.clearData(ChangeMobileActivity.this);
                // 发送广播通知其他页面清除tokenId
                Intent intent = new Intent();
                intent.setAction("com.syronix.bigdb.nongcaibao");
                // An empty tokenId tells receivers of this action that the session has ended.
                intent.putExtra("tokenId", "");
                sendBroadcast(intent);
                ImClient core = MobileImSdk.getInstance();
                //获取账号服务接口
                AccountService loginService = core.getAccountOperator();
                EimCloud.setUserId("");
                // Both outcomes dismiss the dialog and finish, so the screen closes whether or not
                // the IM logout succeeds.
                loginService.logout(new IEIMCallback() {

                    @Override
                    public void onSuccess(Object... t) {
                        proDisimis();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        proDisimis();
                        finish();
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        }, new RequestUtil.ErrorResponseListener() {
            @Override
            public void onResponse() {
            }
        });
    }
    /**
     * mProgress is set in onCreate, so this relies on being called after it. The check avoids
     * showing an already visible dialog again.
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
}
