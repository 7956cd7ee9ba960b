/*
 * Shows one planting specification. It reads an id from the launching intent, requests that record
 * from the server, and fills the title, the date and a WebView with the record's HTML content.
 * After each page finishes loading, an injected script makes every image tappable. A tap calls
 * back through the jsCallJavaObj bridge, which opens that image full screen in PhotoActivity. The
 * progress dialog is dismissed whether the request succeeds or fails.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.PlantingSpecificationsBean;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 种植规范详情页
 */

public class PlantingSpecificationsDescActivity extends BaseActivity {
    private PlantingSpecificationsDescActivity instance;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.tv_tit)
    TextView tv_title;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.webview)
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planting_specifications_desc);
        instance = this;
        ButterKnife.bind(instance);
        ctv.setTitleText("种植规范详情");
        init();
    }
    /**
     * 让网页中的图片可以点击
     */
    private void setWebImageClick(WebView webView) {
        // This must run after the page has loaded, because only then do the img elements exist;
        // each click passes the image's src to showBigImg on the bridge registered as
        // jsCallJavaObj.
        String imageUrl = " javascript:(function(){var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){window.jsCallJavaObj.showBigImg(this.src);}}})() ";
        webView.loadUrl(imageUrl);
    }

    private void init() {
        // 清除缓存
        webView.clearCache(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Re-attaches the click handlers after every finished load, since each new page
                // replaces the previous elements.
                setWebImageClick(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("webview",url);
                // Only logs the url; the default handling still decides whether the WebView loads
                // it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        initProgress();
        String id = getIntent().getStringExtra("id");
        // With no id extra nothing is requested, and the title, date and page stay empty.
        if (!TextUtils.isEmpty(id)) {
            getData(id);
        }
        // The name jsCallJavaObj must match the object the injected script calls, and only methods
        // marked @JavascriptInterface are reachable from the page.
        webView.addJavascriptInterface(new JsCallJavaObj() {
            @JavascriptInterface
            @Override
            public void showBigImg(String imgurl) {
                ArrayList<String> list = new ArrayList<>();
                list.add(imgurl);
                Intent it = new Intent(getBaseContext(), PhotoActivity.class);
                it.putExtra("pics",list);
                // The viewer gets a single-item list opened at position 0, with long-click enabled
                // and an empty ids list.
                it.putExtra("position",0);
                it.putExtra("isLongClick",true);
                ArrayList<String> blankUrlList = new ArrayList<>();
                it.putStringArrayListExtra("ids",blankUrlList);
                startActivity(it);
            }
        },"jsCallJavaObj");
    }

    @SuppressWarnings("unused")
    private interface JsCallJavaObj {
        void showBigImg(String imgUrl);
    }

    private void getData(String id) {
        // The id is appended as the only query parameter of the specification url.
        RequestUtil.requestString(
                instance,
                Constant.PLANTING_SPECIFICATION_URL+"?id="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        proDisimis();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                // The record is shown only when state is "true" and a list is
                                // present; a missing state makes getString throw JSONException,
                                // which is caught and printed.
                                if (json.getString("state").equals("true")  && json.has("list")) {
                                    String str = json.getString("list");
                                    if (!TextUtils.isEmpty(str)) {
                                        List<PlantingSpecificationsBean> list = JSON.parseArray(str, PlantingSpecificationsBean.class);
                                        if (list != null && list.size() > 0) {
                                            // Only the first specification in the list is
                                            // displayed.
                                            tv_title.setText(list.get(0).getTitle());
                                            tv_date.setText(Utils.timeStemp2DateTime(list.get(0).getCreateTime()));
                                            String data = list.get(0).getContent();
                                            // Adds an inline style to every img tag so images
                                            // shrink to the view's width: <img src='a.png'>
                                            // becomes <img style='max-width:100%;height:auto;'
                                            // src='a.png'>.
                                            data = data.replace("<img", "<img style='max-width:100%;height:auto;'");
                                            webView.loadDataWithBaseURL(null,data,"text/html","UTF-8",null);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new RequestUtil.ErrorResponseListener() {
                    @Override
                    public void onResponse() {
                        // On request failure only the dialog is dismissed, and the views keep
                        // their layout defaults.
                        proDisimis();
                    }
                });
    }

    private CustomProgressDialog mProgress;

    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }
}
