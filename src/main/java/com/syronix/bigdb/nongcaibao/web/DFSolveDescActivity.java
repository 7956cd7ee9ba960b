/*
 * Shows one question's details. Intent extras supply the question text, name and date shown at the
 * top, plus the question id. A POST to DFZHENSHI_DESC_URL with userId and questionId fetches a
 * bean whose plant field is loaded as HTML into the WebView. A non-cancelable progress dialog
 * covers the request and is dismissed on success, failure or destroy. The request is tagged with
 * the activity so onDestroy can cancel it before the WebView is destroyed.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.bean.DaFuDescBean;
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

public class DFSolveDescActivity extends BaseActivity {
    @BindView(R.id.ctv_tab)
    CustomTitleView ctv;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_tit)
    TextView tv_title;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.webview)
    WebView webview;
    private CustomProgressDialog mProgress;
    private String expertName;
    private String expertorId;
    private String id;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_df_solve_desc);
        // Must run before ctv and the text views are used.
        ButterKnife.bind(this);
        ctv.setTitleText("问题详情");
        // Extras must be present; a missing key yields null, which the TextViews show as empty.
        Bundle bundle=getIntent().getExtras();
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        webview.getSettings().setJavaScriptEnabled(true);

        String date=bundle.getString("date");
        String question=bundle.getString("question");
        String name=bundle.getString("name");
        tv_title.setText(question);
        tv_name.setText(name);
        tv_date.setText(date);
        // initDialog must come before getInfo, because proShow reads mProgress without a null
        // check.
        initDialog();
        getInfo();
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

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }
    private void getInfo(){
        Bundle bundle = getIntent().getExtras();
        final String questionId=bundle.getString("id");
        // userId comes from SPUtils with a default supplied when the preference is absent.
        final String userId=(String)(SPUtils.get(this, "userId", ""));

        proShow();
        StringRequest request = new StringRequest(Request.Method.POST, Constant.DFZHENSHI_DESC_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, whatever the response holds.
                proDisimis();
                if (!response.equals("")){
                    try {
                        JSONObject resObj = new JSONObject(response);
                        // Expects a JSON object with a boolean state and a string data; if state
                        // is false or data is empty, nothing is shown. A missing key throws
                        // JSONException, which is only printed.
                        if (resObj.getBoolean("state")){
                            String data=resObj.getString("data");
                            if (!StrUtil.isEmpty(data)){
                                DaFuDescBean bean=JSON.parseObject(data,DaFuDescBean.class);
                                if (bean!=null){
                                    String content=bean.getPlant();
                                    // A null base URL means relative links in the HTML do not
                                    // resolve against any host.
                                    webview.loadDataWithBaseURL(null, content, "text/html",  "UTF-8", null);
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
            public void onErrorResponse(VolleyError error) {
                proDisimis();
                // Every failure shows the same toast, with no status-based handling as in
                // RequestUtil.
                Utils.showToast(DFSolveDescActivity.this, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\uff01");
            }
        }) {
            @Override
            protected Map<String, String> getParams(){
                // Built on each getParams call from the two captured final values.
                Map<String, String> params = new HashMap<String, String>();
                params.put("userId",userId);
                params.put("questionId",questionId);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Reuses RequestUtil's shared header map.
                return RequestUtil.addHeaders();
            }
        };

        // Tagged with the activity so onDestroy can cancel it by tag.
        request.setTag(DFSolveDescActivity.this);
        VolleyUtils.getRequestQueue().add(request);
    }
    @Override
    protected void onDestroy() {
        // Cancelling first stops Volley from delivering callbacks to the dialog and WebView after
        // they are torn down; the dialog is closed and the WebView destroyed before
        // super.onDestroy.
        VolleyUtils.getRequestQueue().cancelAll(DFSolveDescActivity.this);
        proDisimis();
        webview.destroy();
        super.onDestroy();

    }
}
