/*
 * Shows one unresolved question and offers two actions: opening a chat with the answering expert
 * and marking the question resolved. onCreate reads the question id, title and date from the
 * intent extras and the user id from shared preferences. It then fetches the detail once, renders
 * the returned HTML in the WebView and keeps the expert's chat id for the chat action. Marking the
 * question resolved posts the same ids with fixed flags and closes the screen when the server
 * reports success. Both requests show a non-cancelable progress dialog, which each response path
 * closes.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.WenTiDescBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eimcloud.mobileim.ImFacade;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：未解决问题详细界面
 *
 */

public class WTUnSolveDescActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_tit)
    TextView tv_title;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.webview)
    WebView webview;
    private CustomProgressDialog mProgress;
    /**
     * onCreate sets questionId and userId before any request is made. expertorId, expertName and
     * chatUserId are set only from the detail reply, so chatUserId is null until that reply
     * arrives.
     */
    private String id, questionId, userId, expertorId, expertName, chatUserId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wt_unsolve_desc);
        ButterKnife.bind(this);
        ctv.setTitleText("问题详情");
        webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
        webview.getSettings().setJavaScriptEnabled(true);//设置js可用
        // Defaults to an empty string, which both requests then send as userId.
        userId = (String) SPUtils.get(this, "userId", "");
        Bundle bundle = getIntent().getExtras();
        // Fetched once here and not on resume, so the detail is not refreshed after returning from
        // the chat.
        questionId = bundle.getString("id");
        String date = bundle.getString("date");
        String question = bundle.getString("question");
        tv_title.setText(question);
        tv_date.setText(date);
        initDialog();
        // Must follow initDialog, because proShow calls isShowing on mProgress.
        getInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示dialog
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the tagged detail request so its callbacks never reach the destroyed screen.
        VolleyUtils.getRequestQueue().cancelAll(this);
        proDisimis();
        webview.destroy();
        super.onDestroy();
    }

    //获取未解决详情界面
    private void getInfo() {
        proShow();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.WTZHENSHI_DESC_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closing the dialog first means every outcome, including a parse failure,
                // dismisses it.
                proDisimis();
                // An empty body or a false state is ignored and leaves only the title and date on
                // screen.
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            String data = jsonObject.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                WenTiDescBean wenTiDescBean = JSON.parseObject(data, WenTiDescBean.class);
                                if (wenTiDescBean != null) {
                                    expertorId = wenTiDescBean.getExpertorId();
                                    expertName = wenTiDescBean.getExpertorName();
                                    // This is the value onClick needs to open a chat.
                                    chatUserId = wenTiDescBean.getChatUserId();
                                    String plant = wenTiDescBean.getPlant();
                                    // With a null base URL the HTML loads without a base for
                                    // relative links, and JavaScript is enabled from onCreate.
                                    webview.loadDataWithBaseURL(null, plant, "text/html", "UTF-8", null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                proDisimis();
                Utils.showToast(WTUnSolveDescActivity.this, "网络异常，请检查您的网络设置！");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("questionId", questionId);
                return params;
            }
        };
        stringRequest.setTag(this);
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @OnClick(R.id.tv_askmore)
    void onClick(View view) {
        //追问, 打开聊天界面
        //openConversation打开专家聊天界面,打开点对点聊天界面
        Log.e("专家农财畅id", String.valueOf(chatUserId));
        // With no stored chat account, a toast is shown. With an account but no chat id yet, the
        // click does nothing.
        String userName = (String) SPUtils.get(WTUnSolveDescActivity.this, "chatAccount", "");
        if (!userName.equals("")) {
            if (!StrUtil.isEmpty(chatUserId)) {
                ImFacade imFacade = new ImFacade();
                // The peer is chatUserId with a fixed suffix appended, so chatUserId 123 opens a
                // conversation with 123 followed by that suffix.
                imFacade.openConversation(WTUnSolveDescActivity.this, chatUserId + "@eim.com");
            }
        } else {
            Utils.showToast(WTUnSolveDescActivity.this, "您还没有农财畅账号");
        }
    }

    @OnClick(R.id.tv_solve)
    void onClick2(View view) {
        //已解决
        proShow();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.ISSOLVE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean state = jsonObject.getBoolean("state");
                        // Only a true state finishes the screen. A false or malformed reply leaves
                        // the screen open, with the dialog closed and no message.
                        if (state) {
                            Utils.showToast(WTUnSolveDescActivity.this, "已解决");
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                proDisimis();
                Utils.showToast(WTUnSolveDescActivity.this, "网络异常，请检查您的网络设置！");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("questionId", questionId);
                // isResolve and type are fixed values, sent along with the same ids as the detail
                // request.
                params.put("isResolve", "1");
                params.put("type", "1");
                return params;
            }
        };
        VolleyUtils.getRequestQueue().add(stringRequest);
    }
}
