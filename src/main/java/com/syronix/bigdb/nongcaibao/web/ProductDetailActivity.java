/*
 * Shows one product-library entry, identified by the matieralId intent extra. When that id is
 * present, init prepares the progress dialog and WebView, then fires two independent Volley POSTs.
 * getData fills the title, a date field cut to ten characters, the HTML body, an image grid and a
 * video list. getProductCase fills a short list of cases. The static instance is set in onCreate
 * and cleared in onDestroy; both response handlers check it, so results arriving after destruction
 * are dropped, and it also serves as the Context for adapters, toasts and intents.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.FieldDetailActivity;
import com.syronix.bigdb.nongcaibao.act.MoreProductCaseActivity;
import com.syronix.bigdb.nongcaibao.act.RetailersInfoActivity;
import com.syronix.bigdb.nongcaibao.act.VideoActivity;
import com.syronix.bigdb.nongcaibao.adapter.DownloadAdapter;
import com.syronix.bigdb.nongcaibao.adapter.TestFieldViewAdapter;
import com.syronix.bigdb.nongcaibao.adapter.VideoAdapter;
import com.syronix.bigdb.nongcaibao.bean.DownloadBean;
import com.syronix.bigdb.nongcaibao.bean.ProductDetailBean;
import com.syronix.bigdb.nongcaibao.bean.TestFieldViewBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.utils.VolleyUtils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity {

    /**
     * Static so the anonymous Volley listeners can test whether the activity is still alive. It
     * holds only the most recently created activity.
     */
    private static ProductDetailActivity instance;
    /**
     * Created only by initProgress, so it stays null when the activity opens without an id.
     */
    private CustomProgressDialog mProgress;
    /**
     * Sent as matieralId with both requests and passed on to MoreProductCaseActivity. If it is
     * null or empty, nothing is loaded.
     */
    private String matieralId;

    @BindView(R.id.wv) WebView wv;
    @BindView(R.id.ll_product_case) LinearLayout ll_product_case;
    @BindView(R.id.lv_product_case) NoScrollListView lv_product_case;

    @BindView(R.id.tv_title) TextView tv_title;
    @BindView(R.id.tv_date) TextView tv_date;
    @BindView(R.id.ll_head) LinearLayout ll_head;
    @BindView(R.id.ll_img) LinearLayout ll_img;
    @BindView(R.id.ll_video) LinearLayout ll_video;
    @BindView(R.id.grid_view) GridView gridView;
    @BindView(R.id.lv_video) NoScrollListView lv_video;

    private TestFieldViewAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        // instance must be set before binding and before init, because the click handlers,
        // adapters and request callbacks all use it.
        instance = this;
        ButterKnife.bind(instance);
        init();
    }

    private void init() {
        matieralId = getIntent().getStringExtra("matieralId");
        // With no id the screen stays as the layout defines it: no dialog, no WebView settings, no
        // requests and no log entry.
        if (!TextUtils.isEmpty(matieralId)){
            // initProgress has to run before getData, because getData's first step, proShow,
            // dereferences mProgress without a null check.
            initProgress();
            initWebView();
            getData();
            getProductCase();
            addLog("产品库详情", matieralId);
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript is enabled for the HTML body loaded in getData, and SINGLE_COLUMN fits that
        // content to the view's width.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wv.setHorizontalScrollBarEnabled(false);// 水平不显示
        wv.setVerticalScrollBarEnabled(false); // 垂直不显示
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The body itself is loaded from a string, so this handler applies to HTTPS
                // resources the HTML references.
                handler.cancel() ;  //证书无效时不加载
            }
        });
    }

    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proShow() {
        // The isShowing guard keeps repeated calls from showing the dialog twice.
        if(!mProgress.isShowing()){
            mProgress.show();
        }
    }

    public void proDisimis() {
        // Null-checked because onDestroy calls this even when init never created the dialog.
        if(mProgress != null && mProgress.isShowing()){
            mProgress.dismiss();
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Only this request shows the dialog, and only its own success and error handlers dismiss
        // it. getProductCase runs alongside without affecting the dialog.
        proShow();
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST, Constant.PRODUCT_DETAIL_URL,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing comes before the liveness check, so the dialog is closed even
                        // for an empty response or a destroyed activity.
                        proDisimis();
                        if (null == instance || response.equals("")) {
                            return;
                        }
                        try{
                            JSONObject json = new JSONObject(response);
                            // infos carries the product as a nested JSON string, which fastjson
                            // maps to ProductDetailBean. imgPath and videoPath are read from the
                            // outer object, not from infos.
                            if (json.has("infos")) {
                                String infos = json.getString("infos");
                                if (!TextUtils.isEmpty(infos)) {
                                    ProductDetailBean productDetailBean = JSON.parseObject(infos, ProductDetailBean.class);
                                    if (productDetailBean != null) {
                                        String reserve1 = productDetailBean.getReserve1();
                                        if (!TextUtils.isEmpty(reserve1)) {
                                            ll_head.setVisibility(View.VISIBLE);
                                            tv_title.setText(reserve1);
                                        } else {
                                            // An empty reserve1 hides the whole header row rather
                                            // than showing a blank title.
                                            ll_head.setVisibility(View.GONE);
                                        }

                                        String reserve2 = productDetailBean.getReserve2();
                                        if (!TextUtils.isEmpty(reserve2)) {
                                            // Only the first ten characters are shown: a
                                            // 19-character reserve2 keeps characters 0 to 9, while
                                            // a value of ten or fewer is shown unchanged. An empty
                                            // value leaves tv_date as the layout sets it.
                                            if (reserve2.length() > 10)
                                                reserve2 = reserve2.substring(0, 10);
                                            tv_date.setText(reserve2);
                                        }

                                        String content = productDetailBean.getContent();
                                        if (!TextUtils.isEmpty(content)) {
                                            // With a null base URL the page is treated as
                                            // about:blank, so relative paths inside the HTML are
                                            // not resolved against the server.
                                            wv.loadDataWithBaseURL(null, productDetailBean.getContent(),"text/html", "UTF-8",null);
                                        }

                                        // Each media section is touched only when its base path is
                                        // non-empty. Without that path, the section keeps its
                                        // layout visibility even if the bean lists files. The path
                                        // goes to the adapter together with the list.
                                        if (json.has("imgPath")) {
                                            String imgPath = json.getString("imgPath");
                                            if (!TextUtils.isEmpty(imgPath)) {
                                                List<DownloadBean> imgs = productDetailBean.getImgs();
                                                getImgViews(imgPath, imgs);
                                            }
                                        }
                                        if (json.has("videoPath")) {
                                            String videoPath = json.getString("videoPath");
                                            if (!TextUtils.isEmpty(videoPath)) {
                                                List<DownloadBean> vidoes = productDetailBean.getVideos();
                                                getVideo(videoPath,vidoes);
                                            }
                                        }
                                    }


                                }
                            }
                        }catch (JSONException e){
                            // A malformed response is only logged. The screen keeps whatever was
                            // set before the exception.
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                proDisimis();
                // The dialog is dismissed first. The toast is skipped once the activity has been
                // destroyed.
                if (instance != null)
                    Utils.showToast(instance, "网络异常，请检查您的网络设置！");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map into the POST body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("matieralId", matieralId);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        // This sets a 15000 ms timeout with Volley's default retry count and backoff multiplier.
        // With a multiplier of 1, each retry's timeout grows by the current one: 15000 ms, then
        // 30000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously. Volley delivers callbacks on the main thread, which is
        // why they can touch views directly.
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    /**
     * 获取视频列表数据
     * @param videoPaths
     * @param vidoes
     */
    private void getVideo(String videoPaths, List<DownloadBean> vidoes) {
        // A null or empty video list hides the whole video section.
        if (vidoes != null && vidoes.size() > 0) {
            ll_video.setVisibility(View.VISIBLE);
            lv_video.setAdapter(new VideoAdapter(instance,vidoes, videoPaths));
        } else {
            ll_video.setVisibility(View.GONE);
        }
    }

    /**
     * gridView数据适配
     */
    private void getImgViews(String imgsPath, List<DownloadBean> imgs) {
        // Same rule as getVideo: the image section shows only when at least one image is listed.
        if (imgs != null && imgs.size() > 0) {
            ll_img.setVisibility(View.VISIBLE);
            gridView.setAdapter(new DownloadAdapter(instance,imgsPath, imgs));
        } else {
            ll_img.setVisibility(View.GONE);
        }
    }

    /**
     * 视频播放
     * @param videoPath
     */
    public void playVideo(String videoPath) {
        // An empty path shows a toast instead of opening VideoActivity. Otherwise VideoActivity
        // receives the path as the url extra.
        if (!TextUtils.isEmpty(videoPath)) {
            Intent intent = new Intent(instance,VideoActivity.class);
            intent.putExtra("url", videoPath);
            startActivity(intent);
        } else {
            Utils.showToast(instance,"视频地址为空!");
        }
    }

    /**
     * 获取典型案例列表数据
     */
    private void getProductCase() {
        StringRequest stringRequest = new StringRequest(
                com.android.volley.Request.Method.POST,
                Constant.PRODUCT_CASE_URL, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Unlike getData, this handler neither shows nor dismisses the progress dialog.
                if (null == instance || response.equals("")) {
                    return;
                }
                try{
                    JSONObject json = new JSONObject(response);
                    if (json.has("data")) {
                        String data = json.getString("data");
                        if (!TextUtils.isEmpty(data)) {
                            List<TestFieldViewBean> beans = JSON.parseArray(data, TestFieldViewBean.class);
                            // With no cases the section keeps its layout visibility. With at least
                            // one case, it becomes visible.
                            if (beans != null && beans.size() > 0) {
                                ll_product_case.setVisibility(View.VISIBLE);
                                // The adapter is built only on the first non-empty result. A later
                                // response would make the section visible but leave the list
                                // showing the first beans.
                                if (mAdapter == null) {
                                    mAdapter = new TestFieldViewAdapter(instance, beans);
                                    mAdapter.setOnClickListener(new TestFieldViewAdapter.OnClickListener() {
                                        @Override
                                        public void onClick(TestFieldViewBean bean) {
                                            // A tapped case opens FieldDetailActivity with its
                                            // apId, its user name and visible set to false.
                                            Intent intent = new Intent(instance,FieldDetailActivity.class);
                                            intent.putExtra("apId", bean.getApId());
                                            intent.putExtra("name", bean.getUserName());
                                            intent.putExtra("visible", false);
                                            startActivity(intent);
                                        }
                                    });
                                    lv_product_case.setAdapter(mAdapter);
                                }
                            }
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (instance != null)
                    Utils.showToast(instance, "网络异常，请检查您的网络设置！");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("matieralId", matieralId);
                // A fixed query: an empty search word, the first page and a page size of three.
                // click_product_case leads to the screen for the full list.
                params.put("searchWord", "");
                params.put("currentPage", "1");
                params.put("pageSize", "3");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return RequestUtil.addHeaders();
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyUtils.getRequestQueue().add(stringRequest);
    }

    @OnClick(R.id.img_left)
    void click_left() {
        // Closing the screen triggers onDestroy, which releases the dialog and the WebView.
        finish();
    }

    @OnClick(R.id.btn_purchase)
    void click_purchase() {
        Utils.startActivity(instance, RetailersInfoActivity.class);
    }

    @OnClick(R.id.ll_product_case)
    void click_product_case() {
        // The whole case section is the click target. It forwards the same matieralId, so the next
        // screen can query cases for this product.
        Intent intent = new Intent(instance,MoreProductCaseActivity.class);
        intent.putExtra("matieralId", matieralId);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, then its reference is dropped.
        proDisimis();
        mProgress = null;
        // The WebView is destroyed before super.onDestroy. instance is cleared last, so a Volley
        // callback delivered afterwards sees null and returns without touching views.
        wv.destroy();
        super.onDestroy();
        instance = null;
    }
}
