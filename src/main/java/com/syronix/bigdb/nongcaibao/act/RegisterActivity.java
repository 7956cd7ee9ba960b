/*
 * Registers a new account in two steps. getCode asks the server to send a verification code to the
 * entered phone number and starts a one-second countdown on the code button. goRegister then
 * checks the typed code against the one the server returned, validates the other fields and POSTs
 * the registration. The returned codes are kept in codeMap, keyed by phone number, which is the
 * only link between the two steps. The countdown is a TimerTask on timer that posts JISHI messages
 * to handler, which updates the button on the main thread; onDestroy cancels them.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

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
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册页面
 */
public class RegisterActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    //手机号码
    @BindView(R.id.ed_phone)
    EditText ed_phone;
    //用户名
    @BindView(R.id.ed_name)
    EditText ed_name;
    //密码
    @BindView(R.id.ed_password)
    EditText ed_password;
    //邀请码
    @BindView(R.id.ed_inviteCode)
    EditText ed_inviteCode;
    //完成
    @BindView(R.id.bt_register)
    Button bt_register;
    //获取验证码
    @BindView(R.id.bt_code)
    Button bt_code;
    //接受验证码的控件
    @BindView(R.id.et_code)
    EditText et_code;

    // 计时(倒计时)
    private static final int JISHI = 0;

    /**
     * One Timer serves the whole life of the activity; it is cancelled in onDestroy and cannot
     * schedule again after that.
     */
    private final Timer timer = new Timer();
    /**
     * Non-null while a countdown runs. Every reset path cancels it and sets it back to null,
     * because a cancelled TimerTask cannot be scheduled again and the next getCode must build a
     * fresh one.
     */
    private TimerTask task;
    private Thread mThread;
    /**
     * On each tick this is shown on the button and then decremented; it is reset to 60 whenever
     * the countdown ends.
     */
    private int timeUptoDwon = 60;// 倒计时剩余秒数
    private CustomProgressDialog mProgress;

    /**
     * Holds the codes the server returned during this activity, keyed by the phone number they
     * were requested for; a later request for the same number overwrites the earlier code.
     */
    private Map<String, String> codeMap = new HashMap<>();

    /**
     * Created with the activity on the main thread's looper, so ticks from the timer thread reach
     * the views through sendMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JISHI:// 计时
                    // The text is set before the decrement, so the button counts down from 60 to
                    // 0. On the 61st tick the value becomes -1 and the button is reset, about 61
                    // seconds after getCode.
                    bt_code.setText("等待(" + timeUptoDwon + ")S");
                    timeUptoDwon--;
                    bt_code.setEnabled(false);
                    bt_code.setSelected(true);
                    String phone = ed_phone.getText().toString();
                    // The lookup uses the phone field as it reads now, so editing the number
                    // during the countdown changes which branch runs.
                    String code = codeMap.get(phone);
                    if (!StrUtil.isEmpty(code)) {
                        if (timeUptoDwon < 0) {
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            bt_code.setSelected(false);
                            task.cancel();
                            task = null;
                            timeUptoDwon = 60;
                        }
                    } else {
                        // No code was stored for this number before the countdown ran out, so the
                        // user is told to request a new one.
                        if (timeUptoDwon < 0) {
                            Utils.showToast(RegisterActivity.this, "获取超时,请重新获取验证码!");
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            bt_code.setSelected(false);
                            task.cancel();
                            task = null;
                            timeUptoDwon = 60;
                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initDialog();
        ctv.setTitleText(getString(R.string.registered));
    }

    @OnClick(R.id.bt_code)
    void getCode() {
        final String mobile = ed_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToast(this, "手机号不能为空！");
        } else {//手机号不为空
            // Mode 0 of matchCheck is the same phone check that goRegister applies.
            boolean aBoolean = StrUtil.matchCheck(mobile, 0);
            if (aBoolean) {
                // Disabled before the request so it cannot be pressed again while the countdown
                // starts; the handler keeps it disabled on every tick.
                bt_code.setEnabled(false);
                String query = "mobile=" + mobile + "&type=2";
                RequestUtil.requestString(this, Constant.VERIFICATIONCODE_URL + query, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("验证码信息", "success=" + jsonObject.optString("success"));
                            // success is compared as the string "true". A missing key throws and
                            // is caught below, so no code is stored and the countdown keeps
                            // running.
                            boolean aBoolean = jsonObject.getString("success").equals("true");//是否成功

                            if (aBoolean) {
                                String code = jsonObject.getString("VerifiCode");//验证码
                                codeMap.put(mobile, code);
                            } else {
                                // On rejection the countdown stops at once, the button shows the
                                // server's times value, and the server's message is shown.
                                task.cancel();
                                task = null;
                                handler.removeMessages(JISHI);
                                timeUptoDwon = 60;
                                bt_code.setEnabled(true);
                                bt_code.setSelected(false);
                                bt_code.setText("获取验证码(" + jsonObject.getString("times") + ")");
                                ToastUtils.showToast(jsonObject.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new RequestUtil.ErrorResponseListener() {
                    // A network error changes nothing here: the countdown keeps running and
                    // re-enables the button when it runs out.
                    @Override
                    public void onResponse() {

                    }
                });

                // The countdown starts as soon as the request is queued, without waiting for the
                // response. The task is scheduled from a new thread, with the first tick after one
                // second and then one tick per second.
                mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        if (task == null) {
                            task = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = JISHI;
                                    handler.sendMessage(message);
                                }
                            };
                        }
                        timer.schedule(task, 1000, 1000);

                    }
                });

                mThread.start();
            } else {
                Utils.showToast(this, "手机号不存在！");
            }
        }
    }

    @OnClick(R.id.bt_register)
    void goRegister() {
        //手机号码
        final String phone = ed_phone.getText().toString().trim();
        //用户名
        final String name = ed_name.getText().toString().trim();
        //密码
        final String password = ed_password.getText().toString().trim();
        String farmerCode = et_code.getText().toString().trim();

        if (TextUtils.isEmpty(farmerCode)) {
            Utils.showToast(this, "验证码不能为空!");
        } else {
            String code = codeMap.get(phone);
            // The code is checked before the phone number, so an empty or never-requested number
            // fails here with the wrong-code message, because codeMap has no entry for it.
            if (!(TextUtils.isEmpty(code)) && farmerCode.equals(code)) {
                if (StrUtil.isEmpty(phone)) {
                    Utils.showToast(this, "手机号码不能为空!");
                } else if (StrUtil.matchCheck(phone, 0)) {//说明手机号码输入正确
                    if (StrUtil.isEmpty(name)) {

                        Utils.showToast(this, "用户名不能为空!");
                    } else {
                        if (StrUtil.isEmpty(password)) {
                            Utils.showToast(this, "密码不能为空!");
                        } else {
                            // Mode 3 of matchCheck decides whether the password is valid; a
                            // failure shows the 6-to-32 message below.
                            if (StrUtil.matchCheck(password, 3)) {

                                // These values are saved to preferences before the request is
                                // sent, so they stay saved even if the server rejects the
                                // registration.
                                SPUtils.put(this, "mobile", phone);
                                SPUtils.put(this, "name", name);
                                SPUtils.put(this, "password", password);

                                //邀请码
                                String inviteCode = ed_inviteCode.getText().toString().trim();

                                Map<String, String> map = new HashMap<>();
                                map.put("mobile", phone);
                                map.put("username", name);
                                map.put("password", password);
                                // inviteCode is not validated, so an empty field is sent as an
                                // empty string.
                                map.put("inviteCode", inviteCode);
                                proShow();
                                RequestUtil.requestString(this, Request.Method.POST, Constant.REGISTER_URL, map, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // The dialog is dismissed before the body is checked, so
                                        // an empty response ends with no message.
                                        proDisimis();
                                        if (!response.equals("")) {
                                            JSONObject jsonObject = null;
                                            try {
                                                jsonObject = new JSONObject(response);

                                                int returnCode = jsonObject.getInt("returnCode");
                                                // returnCode 0 means success: it opens the login
                                                // screen and finishes this one. Codes 1, 2 and 3
                                                // each have their own message, and any other value
                                                // gets a generic one.
                                                if (returnCode == 0) {
                                                    //注册成功
                                                    Utils.showToast(RegisterActivity.this, "注册成功！");
                                                    Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                } else if (returnCode == 1) {
                                                    Utils.showToast(RegisterActivity.this, "注册失败！");//注册失败
                                                } else if (returnCode == 2) {
                                                    Utils.showToast(RegisterActivity.this, "用户名已注册！");//用户名已注册
                                                } else if (returnCode == 3) {
                                                    Utils.showToast(RegisterActivity.this, "手机号已注册！");//手机号码已注册
                                                } else {
                                                    Utils.showToast(RegisterActivity.this, "后台错误！请联系客服~");
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Utils.showToast(RegisterActivity.this, "注册失败！");
                                            }
                                        }
                                    }
                                }, new RequestUtil.ErrorResponseListener() {
                                    @Override
                                    public void onResponse() {
                                        proDisimis();
                                    }
                                });

                            } else {
                                Utils.showToast(this, "密码应为6~32位数字字母结合!");
                            }
                        }
                    }
                } else {
                    Utils.showToast(this, "手机号码不存在,请输入正确的手机号码!");
                }
            } else {
                Utils.showToast(this, "验证码有误，请重新输入!");
            }
        }


    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        if (mProgress != null) {
            if (mProgress.isShowing()) {
                mProgress.dismiss();
            }
        }
    }

    public void proShow() {
        // Assumes initDialog has already run in onCreate; unlike proDisimis, it has no null check.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thread's run only schedules the task and returns, so stopping the ticks depends on
        // the task and timer cancellation below.
        if (mThread != null) {
            if (mThread.isAlive()) {// 判断线程是否在活动
                mThread.interrupt();// 把线程设置为中断状态
                mThread = null;// 释放线程引用
            }
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        timer.cancel();
        // 0 is JISHI, so ticks already queued are dropped before handler is released.
        handler.removeMessages(0);
        handler = null;
    }
}
