/*
 * Shows one web page picked from the launching Intent. onCreate sets up the WebView, wires
 * progress, title and a JavaScript bridge, then asks pageUrl for an address and loads it. pageUrl
 * returns a non-empty "url" extra as it is. Otherwise it builds the address from the "flag" extra,
 * other extras and values read through SPUtils, or returns null so nothing loads. Back presses
 * walk the WebView history before closing the activity, and the WebView is destroyed before the
 * activity is.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 网页模块：按 "flag" 打开对应的网页，给了 "url" 时直接打开该地址。
 * 8 推荐计划的植物介绍（"title" 为标题），9/13 农事植保按日、按月的更多数据，10/14 营销公告按日、按月的更多数据，
 * 17 转服务田，18 更多任务，22 任务详情（"taskId"），24 作物数据，27 市场行情（"product" 为品种），28 OA。
 * 网页调 demo.finish() 表示已办完，页面以 RESULT_OK 关闭。
 */
public class MyCropActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycrop);
        // Binding must come after setContentView and before any use of mWebView, ctv or
        // mProgressBar, because ButterKnife fills those fields.
        ButterKnife.bind(this);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of reusing cached pages.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app. Each such load adds to the history that
                // onBackPressed walks.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides only at exactly 100 and shows again for any lower value, so each
                // new page load brings it back.
                mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's own title replaces the title bar text, including the title that
                // pageUrl sets for flag 8.
                ctv.setTitleText(title);
            }
        });
        // Pages call this bridge as demo.finish(). It sets RESULT_OK before closing, unlike
        // onBackPressed, which calls finish() without setting a result here.
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void finish() {
                setResult(RESULT_OK);
                MyCropActivity.this.finish();
            }
        }, "demo");
        // When pageUrl returns null (no url extra and no matching flag), the WebView stays blank.
        String url = pageUrl(getIntent().getStringExtra("flag"));
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    private String pageUrl(String flag) {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        // officeDesc is URL-encoded but userId is appended unencoded. The + "" turns whatever
        // SPUtils returns into a String.
        String officeDesc = Utils.toURLEncoded(SPUtils.get(this, "officeDesc", "") + "");
        String userId = SPUtils.get(this, "userId", "") + "";
        Intent intent = getIntent();
        if ("8".equals(flag)) {
            ctv.setTitleText(intent.getStringExtra("title"));
            return Constant.PLANT_DESC_URL + "?id=" + intent.getStringExtra("id") + "&version=" + intent.getStringExtra("version")
                    + "&crop=" + intent.getStringExtra("crop") + "&cropCategoryCode=" + intent.getStringExtra("cropCategoryCode");
        } else if ("9".equals(flag)) {
            // Flags 9 and 13 add no "?" of their own: the query text is appended straight after
            // the constant.
            return Constant.MORE_FARM_DAY_URL + "officeDesc=" + officeDesc;
        } else if ("13".equals(flag)) {
            return Constant.MORE_FARM_MONTH_URL + officeDesc;
        } else if ("10".equals(flag)) {
            // Flag 10 appends Utils.currentTime() directly after the constant, with no parameter
            // name.
            return Constant.MORE_SALE_DAY_URL + Utils.currentTime();
        } else if ("14".equals(flag)) {
            return Constant.MORE_SALE_MONTH_URL + "?officeDesc=" + officeDesc;
        } else if ("17".equals(flag)) {
            return Constant.MODEL_LAND_TURN_URL + "?userId=" + userId;
        } else if ("18".equals(flag)) {
            return Constant.TASK_MORE_URL + "?userId=" + userId;
        } else if ("22".equals(flag)) {
            return Constant.TASK_URL + "?taskId=" + intent.getStringExtra("taskId") + "&userId=" + userId;
        } else if ("24".equals(flag)) {
            return Constant.CROP_DESC_URL + "?userId=" + userId;
        } else if ("27".equals(flag)) {
            String product = getIntent().getStringExtra("product");
            // For example, product "玉米" gives SCHQ_URL + "?product=" + its encoded form, while a
            // null or empty product gives the bare SCHQ_URL.
            return TextUtils.isEmpty(product) ? Constant.SCHQ_URL : Constant.SCHQ_URL + "?product=" + Utils.toURLEncoded(product);
        } else if ("28".equals(flag)) {
            // Flag 28 reads chatAccount and pwd from SPUtils, encodes both and passes them as the
            // loginid and password query parameters.
            return Constant.OA_URL + "?loginid=" + Utils.toURLEncoded(SPUtils.get(this, "chatAccount", "") + "") + "&password=" + Utils.toURLEncoded(SPUtils.get(this, "pwd", "") + "");
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back first steps through pages opened inside this WebView and closes the activity only
        // when none remain.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still holds it.
        mWebView.destroy();
        super.onDestroy();
    }
}
