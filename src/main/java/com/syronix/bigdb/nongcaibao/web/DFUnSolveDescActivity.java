/*
 * Shows one unresolved question: the title, asker and date come from the launching intent, and the
 * answer HTML is fetched by a POST and rendered in a WebView. The fetch also stores the chat user
 * id that the answer button needs to open an IM conversation. The solve button POSTs the resolved
 * flag and closes the screen on success. A progress dialog covers both requests, and the detail
 * request is tagged with the activity so that onDestroy can cancel it.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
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
import com.syronix.bigdb.nongcaibao.bean.DaFuDescBean;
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
 * @描述:未解决问题详情
 */

public class DFUnSolveDescActivity extends BaseActivity {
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
    private String questionId;
    private String userId;
    private String expertorId;
    private String expertName;
    private String chatUserId;
    private String id;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_df_unsolve_desc);
        ButterKnife.bind(this);

        ctv.setTitleText("问题详情");

        // The intent must carry extras with the keys date, question, name and id; with no extras,
        // getString is called on null and onCreate fails.
        Bundle extras = getIntent().getExtras();
        webview.getSettings().setDefaultTextEncodingName("UTF-8") ;
        webview.getSettings().setJavaScriptEnabled(true) ;

        String date=extras.getString("date");
        String question=extras.getString("question");
        String name=extras.getString("name");

        // Kept for the solve request built in onClick2.
        questionId=extras.getString("id");

        // Falls back to an empty string when no user id has been stored.
        userId=(String)SPUtils.get(this,"userId","");
        
        
        tv_title.setText(question);
        tv_name.setText(name);
        tv_date.setText(date);
        
        // The dialog must exist before getInfo runs, because proShow calls isShowing without a
        // null check.
        initDialog();
        getInfo();
    }
    /**
     * 初始化dialog
     */
    private void initDialog() {
        mProgress=new CustomProgressDialog(this);
        // Neither the back key nor an outside tap dismisses it; only the response and error
        // callbacks do.
        mProgress.setCancelable(false);
        mProgress.setCanceledOnTouchOutside(false);

    }
    
    /**
     * 隐藏进度条
     */
    public void proDisimis() {
    	if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    /**
     * 显示进度条
     */
    public void proShow() {
    	// Assumes initDialog has already run, since mProgress is not checked for null here.
    	if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 获取答复信息
     */
    private void getInfo() {

        // Reads the id and user id again into locals. These locals, not the fields, are what
        // getParams puts in the request body, and they hold the same values onCreate stored.
        Bundle extras = getIntent().getExtras();
         String questionId=extras.getString("id");
         String userId=(String)SPUtils.get(this,"userId","");
         proShow();

        StringRequest sq = new StringRequest(Request.Method.POST,
                Constant.DFZHENSHI_DESC_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        // An empty body is ignored apart from hiding the dialog.
                        if (!s.equals("")) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getBoolean throws JSONException when state is missing or not a
                                // boolean; the catch below only logs it, so nothing is loaded into
                                // the WebView.
                                if (jsonObject.getBoolean("state")) {

                                    String datas = jsonObject.getString("data");

                                    if (!StrUtil.isEmpty(datas)) {
                                        DaFuDescBean desc = JSON.parseObject(datas, DaFuDescBean.class);
                                        if (null != desc) {
                                            // Stored for onClick. Until this response arrives
                                            // chatUserId is null, and the answer button reports
                                            // that the user cannot be found.
                                            chatUserId=desc.getChatUserId();
                                            String text=desc.getPlant();
                                            // plant holds HTML. With a null base URL it is loaded
                                            // as standalone content in UTF-8.
                                            webview.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);

                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        proDisimis();
                        Utils.showToast(DFUnSolveDescActivity.this, "网络异常，请检查您的网络设置！");
                    }
                }){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map=new HashMap<>();
                map.put("userId",userId);
                map.put("questionId",questionId);
                return map;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        // The tag lets onDestroy cancel this request through cancelAll(this).
        sq.setTag(this);
        VolleyUtils.getRequestQueue().add(sq);
    }

    @OnClick(R.id.tv_answer)
    void onClick(View view){
        //聊天
        Object account= SPUtils.get(this,"chatAccount","");

        // Requires a stored chat account (the empty-string default means none) and a chat user id
        // set by getInfo. The id gets a fixed domain suffix to form the IM address.
        if(!account.equals("")){
            if(!StrUtil.isEmpty(chatUserId)){
                ImFacade kit=new ImFacade();
                kit.openConversation(this,chatUserId+"@eim.com");
            }else{
                Utils.showToast(this,"找不到该用户啊");
            }
        }else{
            Utils.showToast(DFUnSolveDescActivity.this,"您还没有农财畅账号");
        }
    }
    @OnClick(R.id.tv_solve)
    void onClick2(View view){
        //问题解决
        proShow();
        // Sends isResolve 1 and type 0 with the same user and question ids. On state true it shows
        // a toast and finishes the activity; otherwise only the dialog is hidden.
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                Constant.ISSOLVE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        proDisimis();
                        if(!s.equals("")){
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getBoolean("state")) {
                                    Utils.showToast(DFUnSolveDescActivity.this,"已解决");
                                    finish();
                                }
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        proDisimis();
                        Utils.showToast(DFUnSolveDescActivity.this, "网络异常，请检查您的网络设置！");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("userId", userId);
                map.put("questionId", questionId);
                map.put("isResolve", "1");
                map.put("type", "0");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };

        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels tagged requests so their listeners do not run against destroyed views, and
        // dismisses the dialog so its window is not left attached. Only then is the WebView
        // released.
        VolleyUtils.getRequestQueue().cancelAll(this);
        proDisimis();
        webview.destroy();
        super.onDestroy();
    }
}
