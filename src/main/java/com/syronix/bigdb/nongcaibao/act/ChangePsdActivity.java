/*
 * First step of a phone-verification flow, whose title and button text come from the "defaulType"
 * intent extra. Tapping bt_code requests a code from the server, stores the returned code per
 * phone number in codeMap, and starts a countdown. A Timer drives the countdown, and its ticks are
 * posted to a Handler so view updates run on the thread that created the activity. Tapping next
 * checks the phone and the typed code against codeMap and, on a match, opens ChangePsdActivity2
 * with the mobile, whatever the type. onDestroy stops the timer and drops queued ticks.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePsdActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.next) TextView next;
    @BindView(R.id.et_phone) EditText et_phone;
    @BindView(R.id.et_code) EditText et_code;
    /**
     * Holds the last code returned by the server; the checks in handleMessage and onClick2 read
     * codeMap instead, through locals that shadow this field.
     */
    String code;
    @BindView(R.id.bt_code) TextView bt_code;
    private Thread mThread;

    private int defaulType=CHANGE_PSD;
    public static final int CHANGE_PSD = 1;
    public static final int LONGIN_PHONE = 2;
    public static final int BIND_PHONE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        String mobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mobile)) {
            et_phone.setText(mobile);
        }
        // If the extra is absent the type is CHANGE_PSD; any value other than 1, 2 or 3 leaves the
        // layout's own title and button text.
        defaulType = getIntent().getIntExtra("defaulType",CHANGE_PSD);

        if(defaulType==CHANGE_PSD){
            ctv.setTitleText(getString(R.string.changePsd));
        }else if(defaulType==LONGIN_PHONE){
            ctv.setTitleText("手机验证码登录");
            next.setText("立即登录");
        }else if(defaulType==BIND_PHONE){
            ctv.setTitleText("绑定农财账号");
            next.setText("绑定");
        }
    }

    @OnClick(R.id.bt_code)
    void onClick1(View v) {// 获取验证码
        // When Utils.isFastClick reports a rapid repeat, the tap is ignored entirely.
        if (Utils.isFastClick()) {
            return;
        } else {
            final String mobile = et_phone.getText().toString().trim();
            if (StrUtil.isEmpty(mobile)) {
                Utils.showToast(this, "手机号不能为空！");
            } else {
                if (StrUtil.matchCheck(mobile, 0)) {
                    // Disabled before the request so it cannot be fired again mid-countdown; only
                    // handleMessage re-enables it, once the counter drops below zero.
                    bt_code.setEnabled(false);
                    String param = "mobile=" + mobile + "&type=2";
                    RequestUtil.requestString(this, Constant.VERIFICATIONCODE_URL + param, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String success = result.getString("success");
                                // Only a "true" success string stores a code. Any other reply
                                // stores nothing, so the countdown later ends with the timeout
                                // toast.
                                if (success.equals("true")) {
                                    code = result.getString("VerifiCode");
                                    // Keyed by the trimmed mobile at request time, so if the user
                                    // edits the number afterwards, later lookups by the new text
                                    // miss.
                                    codeMap.put(mobile, code);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Utils.showToast(ChangePsdActivity.this, "获取验证码失败,请重新获取!");
                            }

                        }
                    }, new RequestUtil.ErrorResponseListener() {
                        // Network errors show nothing here; the countdown still runs and ends with
                        // the timeout message because no code was stored.
                        @Override
                        public void onResponse() {
                        }
                    });
                    // The thread only schedules the task. The Timer runs it on its own thread,
                    // first after 1000 ms and then every 1000 ms.
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (task == null) {
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // The tick is sent through the handler rather than
                                        // touching views, because it runs on the Timer's thread.
                                        Message message = handler.obtainMessage();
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
                    Utils.showToast(ChangePsdActivity.this, "手机号不存在！");
                }
            }
        }
    }
    private static final int JISHI = 0;
    private final Timer timer = new Timer();
    private TimerTask task;
    /**
     * Counts down once per tick and is reset to 60 whenever a countdown finishes.
     */
    private int timeUptoDwon=60;
    private Map<String,String> codeMap=new HashMap<>();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JISHI:
                    // Text is set before decrementing: the first tick shows 60 and leaves 59, and
                    // the reset runs on the tick that shows 0 and leaves -1. That makes 61 ticks,
                    // about 61 seconds.
                    bt_code.setText("等待(" + timeUptoDwon + ")S");
                    timeUptoDwon--;
                    bt_code.setEnabled(false);
                    String phone =et_phone.getText().toString();
                    // Looks up by the current, untrimmed text of the phone field, so trailing
                    // spaces or an edited number count as having no code.
                    String code= codeMap.get(phone);
                    // Both branches reset the button and counter the same way; the only difference
                    // is the timeout toast when no code is stored for the shown number.
                    if (!StrUtil.isEmpty(code)){
                        if (timeUptoDwon < 0) {
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            // A cancelled TimerTask cannot be scheduled again, so the task is
                            // nulled and the next request builds a new one.
                            task.cancel();
                            task = null;
                            timeUptoDwon=60;
                        }
                    }else{
                        if(timeUptoDwon<0){
                            Toast.makeText(ChangePsdActivity.this, "获取超时,请重新获取验证码!", Toast.LENGTH_LONG).show();
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            task.cancel();
                            task = null;
                            timeUptoDwon=60;
                        }

                    }
                    break;
            }
        }
    };
    @OnClick(R.id.next)
   void onClick2 (View v){  // 下一步
        // Checks run in order: empty phone, phone format, empty code, then match. The first
        // failure shows its toast and stops.
        String yzm=et_code.getText().toString().trim();
        String tel=et_phone.getText().toString().trim();

        if (StrUtil.isEmpty(tel)) {
            Utils.showToast(ChangePsdActivity.this, "手机号不能为空!");
            return;
        }else if (!StrUtil
                .matchCheck(tel, 0)) {
            Utils.showToast(ChangePsdActivity.this, "手机不存在!");
            return;
        }

        if (StrUtil.isEmpty(yzm)) {
            Utils.showToast(ChangePsdActivity.this, "验证码不能为空!");
        } else {
            // The code must have been fetched for this exact trimmed number; a missing entry gets
            // the same message as a wrong code.
            String code= codeMap.get(tel);
            if (!TextUtils.isEmpty(code)){
                if (yzm.equals(code)) {
                    Intent intent = new Intent();
                    // This activity is not finished, so it stays below the new screen on the back
                    // stack.
                    intent.setClass(this, ChangePsdActivity2.class);
                    Bundle myBund = new Bundle();
                    myBund.putString("mobile",et_phone.getText().toString().trim());
                    intent.putExtras(myBund);
                    startActivity(intent);
                }else{
                    Utils.showToast(ChangePsdActivity.this, "验证码有误，请重新输入!");
                }
            }else{
                Utils.showToast(ChangePsdActivity.this, "验证码有误，请重新输入!");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutdown order: stop the scheduling thread, cancel the task and the Timer so no new
        // ticks arrive, then remove ticks already queued on the handler.
        if(mThread!=null&&mThread.isAlive()){
            mThread.interrupt();
            mThread=null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        timer.cancel();
        handler.removeMessages(JISHI);
        handler=null;
    }

}
