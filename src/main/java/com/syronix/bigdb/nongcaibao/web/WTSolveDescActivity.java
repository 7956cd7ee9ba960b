/*
 * Shows one resolved question: the title and date come from the launching intent's extras. Each
 * time the screen resumes, it posts the question id and the stored user id to the detail endpoint,
 * renders the returned HTML in the WebView and records the expert's id and name. If the reply
 * carries a comment, the evaluation label's text is switched, and the click handler uses that text
 * to pick which OrderInfoActivity request to launch. A non-cancelable progress dialog covers each
 * request, and the tagged request is cancelled when the activity is destroyed.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.syronix.bigdb.nongcaibao.bean.Comment;
import com.syronix.bigdb.nongcaibao.bean.WenTiDescBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.StrUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：已解决问题详细界面
 *
 */

public class WTSolveDescActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_tit)
    TextView tv_title;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_evaluation)
    TextView tv_evaluation;
    @BindView(R.id.webview)
    WebView webview;
    private CustomProgressDialog mProgress;
    /**
     * getInfo sets questionId when it starts, but it sets expertorId and expertName only after a
     * successful reply, so a click before then puts null extras into the intent.
     */
    private String id, expertorId, questionId, expertName;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wt_solve_desc);
        // Must follow setContentView so the binder can find the views, and webview must be bound
        // before the settings calls below.
        ButterKnife.bind(this);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");//设置默认编码
        webview.getSettings().setJavaScriptEnabled(true);//设置js可用
        ctv.setTitleText("问题详情");
        // getExtras returns null when the intent has no extras, so the launching screen must
        // supply date, question and id.
        Bundle bundle = getIntent().getExtras();
        String date = bundle.getString("date");
        String question = bundle.getString("question");
        tv_title.setText(question);
        tv_date.setText(date);
        initDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running on every resume, for example after coming back from OrderInfoActivity, reloads
        // the detail, and a comment that now exists switches the label.
        getInfo();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        // Neither back nor an outside touch dismisses it, so only proDisimis closes it, and both
        // response paths call that.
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
        // initDialog must have run first. The isShowing check stops a repeated resume from showing
        // the dialog twice.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    //获取已解决详情
    private void getInfo() {
        // Read from the extras on every call, and onClick also uses the stored value.
        questionId = getIntent().getExtras().getString("id");
        final String userId = (String) SPUtils.get(this, "userId", "");
        proShow();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Constant.WTZHENSHI_DESC_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                proDisimis();
                if (!response.equals("")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when state is missing or is not a
                        // boolean, so execution goes to the catch and leaves the screen unchanged.
                        boolean state = jsonObject.getBoolean("state");
                        if (state) {
                            String data = jsonObject.getString("data");
                            if (!StrUtil.isEmpty(data)) {
                                WenTiDescBean wenTiDescBean = JSON.parseObject(data, WenTiDescBean.class);
                                if (wenTiDescBean != null) {
                                    expertorId = wenTiDescBean.getExpertorId();
                                    expertName = wenTiDescBean.getExpertorName();
                                    String plant = wenTiDescBean.getPlant();
                                    // With a null base URL the HTML loads without a base for
                                    // relative links, and JavaScript is enabled from onCreate.
                                    webview.loadDataWithBaseURL(null, plant, "text/html", "UTF-8", null);
                                    Comment comment = wenTiDescBean.getComment();
                                    // Only ever switches the label to the view text; with no
                                    // comment the label keeps the text it already had.
                                    if (comment != null) { //已评价
                                        tv_evaluation.setText("查看评价");
                                    }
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
                Utils.showToast(WTSolveDescActivity.this, "网络异常，请检查您的网络设置！");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }

            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body, with userId falling back to an empty string when
                // none is stored.
                Map<String, String> params = new HashMap<>();
                params.put("userId", userId);
                params.put("questionId", questionId);
                return params;
            }
        };
        // The tag lets onDestroy cancel this request so that its callbacks never reach a destroyed
        // activity.
        stringRequest.setTag(this);
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @OnClick(R.id.tv_evaluation)
    void onClick(View view) {
        // Branches on the visible label after trimming: getInfo changes it to the second text once
        // the question has a comment, and a label that matches neither text does nothing.
        if (tv_evaluation.getText().toString().trim().equals("评价专家")) {
            //评价专家
            Intent intent1 = new Intent(WTSolveDescActivity.this, OrderInfoActivity.class);
            intent1.putExtra("expertId", expertorId);
            // The user id and name come from shared preferences and default to empty strings.
            intent1.putExtra("userId", (String) SPUtils.get(WTSolveDescActivity.this, "userId", ""));
            intent1.putExtra("userDesc", (String) SPUtils.get(WTSolveDescActivity.this, "name", ""));
            intent1.putExtra("expertName", expertName);
            intent1.putExtra("questionId", questionId);
            intent1.putExtra("flag", "3");
            startActivity(intent1);
        } else if (tv_evaluation.getText().toString().trim().equals("查看评价")) {
            //查看评价
            Intent intent1 = new Intent(WTSolveDescActivity.this, OrderInfoActivity.class);
            intent1.putExtra("expertId", expertorId);
            intent1.putExtra("flag", "4");
            startActivity(intent1);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the detail request tagged in getInfo before the dialog and WebView are released.
        VolleyUtils.getRequestQueue().cancelAll(this);
        proDisimis();
        if (webview != null) {
            webview.destroy();
        }
        super.onDestroy();
    }
}
