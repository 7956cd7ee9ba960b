/*
 * Registers a new grower: the form collects name, phone, region, address, an SMS verification code
 * and one or more chosen dealers, then posts them to the server. Tapping the code button requests
 * a code for the phone number, stores the returned code in codeMap keyed by that number, and
 * starts a one-second countdown. The countdown's ticks run on a Timer thread and are passed to the
 * UI thread through a Handler. commit checks every field in turn and compares the typed code with
 * the stored one before sending. Dealer picks come back through onActivityResult and build up
 * dealerIds and the shown names.
 */
package com.syronix.bigdb.nongcaibao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.AddGrowerActivity;
import com.syronix.bigdb.nongcaibao.act.ChooseRetailerActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.dialog.CityDialog;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.SettingViewClick;
import com.garvabex.eim.framework.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterGrowerFragment extends Fragment {
    @BindView(R.id.tv_city)
    TextView tv_city;
    /**
     * 详细地址
     */
    @BindView(R.id.et_addr)
    EditText et_addr;
    /**
     * 姓名
     */
    @BindView(R.id.et_name)
    EditText et_name;
    /**
     * 手机号
     */
    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_code)
    EditText et_code;
    /**
     * 销售人员
     */
    @BindView(R.id.sv_sale)
    SettingViewClick sv_sale;

    @BindView(R.id.bt_code)
    Button bt_code;
    /**
     * Set in onAttach by casting the host, so this fragment must live inside AddGrowerActivity;
     * onCreateView relies on it already being set.
     */
    protected AddGrowerActivity mActivity;
    public static final int REQUEST_CODE = 1;
    //经销商IDs
    private String dealerIds = "";
    private CustomProgressDialog mProgress;
    /* 计时器 */
    private final Timer timer = new Timer();
    /**
     * Non-null while a countdown is running; getCode only schedules a new task when this is null,
     * so repeated taps do not stack timers.
     */
    private TimerTask task;
    /**
     * Seconds left on the code button; it starts at 60 and goes back to 60 each time a countdown
     * ends.
     */
    private int timeUptoDwon = 60;

    private static final int JISHI = 0;
    /**
     * Maps each phone number to the code the server returned for it, so a code only validates
     * against the number it was sent to.
     */
    private Map<String, String> codeMap = new HashMap<>();
    private String code;
    private Thread mThread;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and then bound, so the fields are set only after
        // ButterKnife.bind returns.
        View view = inflater.inflate(R.layout.
                fragment_register_grower, null);
        ButterKnife.bind(this, view);
        initDialog();
        /**
         * 定位
         */
        tv_city.setText(SPUtils.get(mActivity, "provinceLoc", "") .toString() + SPUtils.get(mActivity, "cityLoc", ""));
        // Region and detail come from values stored in SharedPreferences under the location keys,
        // shown as defaults the user can edit.
        et_addr.setText(SPUtils.get(mActivity, "detail", "") .toString());
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity= (AddGrowerActivity) activity;
    }

    /**
     * 选择城市
     */
    @OnClick(R.id.ll_city)
    void chooseCity() {
        // isFastClick guards against opening the dialog twice from quick repeated taps.
        if (!Utils.isFastClick()) {
            CityDialog cityDialog = new CityDialog(mActivity);
            cityDialog.show();
            cityDialog.setCityListener(new CityDialog.OnCityListener() {
                @Override
                public void onClick(String province, String city, String county) {
                    // A city or county equal to either of the two literal names is left out of the
                    // shown region, so only the province and the real parts are joined.
                    String shownCity = (city.equals("市辖区") || city.equals("县")) ? "" : city;
                    String shownCounty = (county.equals("市辖区") || county.equals("县")) ? "" : county;
                    tv_city.setText(province + shownCity + shownCounty);
                }
            });
        }
    }

    /**
     * 经销商
     */
    @OnClick(R.id.sv_sale)
    void sale() {
        // Result returns to onActivityResult with REQUEST_CODE, where the chosen dealer is added
        // to the list.
        Intent intent = new Intent(mActivity, ChooseRetailerActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.bt_code)
    void getCode() {
        String mobile = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            Utils.showToast(mActivity, "手机号不能为空！");
            return;
        } else {
            // Second check after the empty test: the trimmed number must pass StrUtil.matchCheck
            // with mode 0, or no request is made.
            boolean flag = StrUtil.matchCheck(et_phone.getText().toString().trim(), 0);
            if(!flag){
                Utils.showToast(mActivity, "手机号不存在！");
                return;
            }
        }
        // The query is appended straight to VERIFICATIONCODE_URL, so that constant must end where
        // parameters can follow.
        String param = "mobile=" + mobile + "&type=2";
        RequestUtil.requestString(mActivity, Constant.VERIFICATIONCODE_URL + param, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject mObject = null;
                        try {
                            mObject = new JSONObject(response);
                            JSONObject logObject = new JSONObject(response);
                            // A separate copy with VerifiCode removed is logged, so the code
                            // itself does not reach the log while mObject keeps it.
                            logObject.remove("VerifiCode");
                            Log.e("验证码信息",logObject.toString());
                            // On success the code is stored under the number that was requested,
                            // not whatever the phone field holds later.
                            if (mObject.getString("success").equals("true")) {
                                code=mObject.getString("VerifiCode");
                                codeMap.put(mobile,code);
                            } else {
                                // On a refused request the running countdown is stopped and the
                                // button is re-enabled at once, showing the server's times value.
                                task.cancel();
                                task = null;
                                timeUptoDwon = 60;
                                bt_code.setText("获取验证码("+mObject.getString("times")+")");
                                bt_code.setEnabled(true);
                                bt_code.setSelected(false);
                                ToastUtils.showToast(mObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                    }
                }
        );
        // The TimerTask is scheduled from a new thread; its first tick fires one second later and
        // then once a second.
        mThread= new Thread(new Runnable() {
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
                    timer.schedule(task, 1000, 1000);
                }
            }
        });
        mThread.start();
    }

    /**
     * Runs each tick on the main thread because the TimerTask thread may not touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case JISHI:
                    bt_code.setText("等待(" + timeUptoDwon + ")S");
                    // The value is shown before it is decremented, so with 60 the button shows 60
                    // down to 0 over 61 ticks, and the reset happens on the tick where it reaches
                    // -1.
                    timeUptoDwon--;
                    bt_code.setEnabled(false);
                    bt_code.setSelected(true);
                    String phone = et_phone.getText().toString();
                    // The lookup uses the phone field's current text, untrimmed, so editing the
                    // number during the countdown changes which branch runs.
                    String code = codeMap.get(phone);
                    if (!StrUtil.isEmpty(code)) {
                        // Ending with a stored code just restores the button; ending without one
                        // (the branch below) also shows the timeout toast.
                        if (timeUptoDwon < 0) {
                            bt_code.setText("获取验证码");
                            bt_code.setEnabled(true);
                            bt_code.setSelected(false);
                            task.cancel();
                            task = null;
                            timeUptoDwon = 60;
                        }
                    } else {
                        if (timeUptoDwon < 0) {
                            Utils.showToast(mActivity, "获取超时,请重新获取验证码!");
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

    /**
     * Running lists of chosen dealer names and ids; each pick appends to both and duplicates are
     * removed when they are joined.
     */
    List<String> list1 = new ArrayList<String>();
    List<String> list2 = new ArrayList<String>();

    /**
     * Called from outside the fragment, presumably by the host; checks name, phone, region,
     * address and code in that order and stops at the first one that fails with its own toast.
     */
    public void commit() {
        String cultivatorId = "" + SPUtils.get(mActivity, "userId", "");//登录人ID
        String growerName = et_name.getText().toString().trim();//种植人员姓名
        if (TextUtils.isEmpty(growerName)) {
            Utils.showToast(mActivity, "姓名不能为空!");
            return;
        }
        String growerPhone = et_phone.getText().toString().trim();//种植人员电话
        if (TextUtils.isEmpty(growerPhone)) {
            Utils.showToast(mActivity, "联系电话不能为空!");
            return;
        }
        String region = tv_city.getText().toString().trim();//所在地区
        if (TextUtils.isEmpty(region)) {
            Utils.showToast(mActivity, "所在地区不能为空!");
            return;
        }
        String growerAddr = et_addr.getText().toString().trim();//详细地址
        if (TextUtils.isEmpty(growerAddr)) {
            Utils.showToast(mActivity, "详细地址不能为空!");
            return;
        }
        //校验种植户验证码是否正确
        String edcode=et_code.getText().toString().trim();
        if(TextUtils.isEmpty(edcode)){
            Utils.showToast(mActivity, "验证码不能为空!");
            return;
        }
        // Passes only if a code was stored for this exact trimmed phone and the typed code equals
        // it; a code fetched for another number fails.
        String code=codeMap.get(growerPhone);
        if(!TextUtils.isEmpty(code)&&edcode.equals(code)){
        }else{
            Utils.showToast(mActivity, "验证码有误，请重新输入!");
            return;
        }
        sv_sale.getDesc().toString().trim();//经销商

        // The dealer ids come from dealerIds, not from the shown description, so an empty choice
        // sends an empty string.
        Map<String,String> params=new HashMap<>();
        params.put("mobile",growerPhone);//种植人员电话
        params.put("userName",growerName);//种植人员姓名
        params.put("loginUserId",cultivatorId);//登录人ID
        params.put("region",region);//地区
        params.put("address",growerAddr);//详细地址
        params.put("dealerIds",dealerIds);//经销商id
        // The progress dialog is dismissed in both the success and the error listener, so it never
        // stays up after the request ends.
        proShow();
        RequestUtil.requestString(mActivity,Request.Method.POST, Constant.APPLY_GROWER_URL,params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        // An empty body is ignored without a toast; otherwise state "true"
                        // finishes the host activity and any other value shows the server message.
                        if (!response.equals("")) {
                            JSONObject mObject = null;
                            try {
                                mObject = new JSONObject(response);
                                if (mObject.getString("state").equals("true")) {
                                    Utils.showToast(mActivity, "添加成功!");
                                    mActivity.finish();
                                } else {
                                    Utils.showToast(mActivity, mObject.getString("message"));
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
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both extras must be non-empty; a cancelled pick or a missing extra leaves the current
        // selection unchanged.
        if (requestCode == REQUEST_CODE && resultCode == mActivity.RESULT_OK) {
            String rn = data.getStringExtra("sale");
            String rId = data.getStringExtra("saleId");
            if (!TextUtils.isEmpty(rn) &&!TextUtils.isEmpty(rId)) {
                list1.add(rn);
                // Each list goes through a HashSet on its own, so duplicates are dropped but the
                // order follows the set's iteration, not the order of picks.
                List<String> names = new ArrayList(new HashSet(list1));
                list2.add(rId);
                List<String> ids = new ArrayList(new HashSet(list2));
                sv_sale.setDesc(listToString(names));
                dealerIds = listToString(ids);
            }
        }
    }

    /**
     * List<String>转Str 以","分割
     */
    private String listToString(List<String> list) {
        // Joins with commas and no trailing separator, e.g. ["a","b","c"] gives "a,b,c"; an empty
        // list gives "" and null gives null.
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * Called from onCreateView, so proShow must not run before the view exists or mProgress is
     * still null.
     */
    private void initDialog() {
        mProgress = new CustomProgressDialog(mActivity);
        mProgress.setCanceledOnTouchOutside(false);
    }

    /**
     * The null check lets this run even if the dialog was never created.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * Pre-fills phone and address; the fields exist only after onCreateView, so this must be
     * called after the view is created.
     */
    public void setData(String phone, String address) {
        et_phone.setText(phone);
        et_addr.setText(address);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scheduling thread if it is still running, then cancels any running countdown
        // so no ticks arrive after destroy.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Cancelling the shared Timer ends its thread; the Timer is final and cannot schedule
        // again, so this fragment instance cannot restart the countdown.
        timer.cancel();
        handler.removeMessages(JISHI);
        // Queued ticks are removed before the handler reference is dropped, so any pending
        // countdown update is discarded instead of touching views.
        handler = null;
    }
}
