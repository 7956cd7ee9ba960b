/*
 * Shows the farm-supply mall in a WebView, with a title bar and a loading progress bar. onCreate
 * binds the views, prepares a progress dialog, sets up the WebView and a chrome client that drives
 * the progress bar, then calls initWeb. initWeb loads a page and attaches viewClient only when the
 * "flag" extra is "40". The url field keeps the start address, and onBackPressed compares the
 * current page against it to choose between leaving the screen and going back. viewClient hides
 * parts of mall pages with injected script and shows the title bar only on a fixed set of pages.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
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
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 农财商城
 */
public class NCMallActivity extends BaseActivity {
    @BindView(R.id.webview)
    WebView mWebView;
    @BindView(R.id.ctv)
    CustomTitleView ctv;
    @BindView(R.id.mProgressBar)
    ProgressBar mProgressBar;
    /**
     * The dialog is shown and hidden only through proShow and proDisimis, and both check it for
     * null, since onDestroy sets it to null.
     */
    private CustomProgressDialog mProgress;
    private WebSettings settings;
    /**
     * Holds the start address that back navigation compares against. It stays null unless initWeb
     * takes the flag "40" branch.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycrop);
        // Binding must follow setContentView, because the required lookups search the content that
        // was just set.
        ButterKnife.bind(this);
        initDialog();
        settings = mWebView.getSettings();// 设置WebView属性
        settings.setJavaScriptEnabled(true);// 可执行js
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        // The bar follows the load. At 40 it is shown filled to 40, and at 100 it is hidden until
        // the next load starts.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }


        });
        // Runs after the settings and chrome client are in place, so the first load already uses
        // them.
        initWeb();
    }

    private void initWeb() {
        String flag = getIntent().getStringExtra("flag");
        // With any other flag, or no flag, nothing is loaded and viewClient is never attached.
        if (flag != null && flag.equals("40")) {
            mWebView.setWebViewClient(viewClient);

            // A non-empty "isLogin" extra loads the mall home page directly. Otherwise the login
            // address is built from the stored account and password, each URL-encoded by
            // Utils.toURLEncoded and appended as query values.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("isLogin"))) {
                url = "http://mp.shop.example";
                mWebView.loadUrl(url);
            } else {
                url = Constant.server("http://mp.shop.example/modules/weixin/init?toUrl=http://mp.shop.example&loginid=");
                // SPUtils.get returns an Object, and the string concatenation turns the stored
                // value into text.
                String loginid = SPUtils.get(NCMallActivity.this, "chatAccount", "") + "";//用户名
                String pwd = SPUtils.get(NCMallActivity.this, "pwd", "") + "";//密码
                mWebView.loadUrl(url + Utils.toURLEncoded(loginid) + "&password=" + Utils.toURLEncoded(pwd));
            }


        }

    }

    @Override
    public void onBackPressed() {
        // Leaves when there is no WebView or no current page, or when the current page contains
        // the start address and has no history to go back to.
        if (mWebView == null || mWebView.getUrl() == null || (mWebView.getUrl().contains(url) && !mWebView.canGoBack())) {
            finish();
        } else {
            // Only the exact home address with the trailing slash ends the screen here. Other mall
            // pages fall through to goBack.
            if (mWebView.getUrl().equals("http://mp.shop.example/")) {
                finish();
            } else if (mWebView.getUrl().equals("http://www.shop.example:6888//open/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&confirm_auth=false&redirect_uri=http://www.shop.example:9020/weixin/getUser/planSetSession.do?roleType=null")) {
                // On the authorize page, going back would return to the login redirect, so the
                // login URL is loaded again. url is reassigned first, so later back presses
                // compare against it.
                url = "http://mp.shop.example/modules/weixin/init?toUrl=http://mp.shop.example&loginid=";
                String loginid = SPUtils.get(NCMallActivity.this, "chatAccount", "") + "";//用户名
                String pwd = SPUtils.get(NCMallActivity.this, "pwd", "") + "";//密码
                mWebView.loadUrl(url + Utils.toURLEncoded(loginid) + "&password=" + Utils.toURLEncoded(pwd));
            } else {
                mWebView.goBack();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    /**
     * The dialog is dismissed before the activity is torn down, so its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mProgress != null) {
            mProgress.dismiss();
            mProgress = null;
        }
        if (mWebView != null) {
            // Clears form data, the cache including disk files (true), and history before destroy.
            // The field is then set to null, so the null checks in onResume, onPause and
            // onBackPressed hold afterwards.
            mWebView.clearFormData();
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5000L);
        // The dialog cannot be closed by a touch outside it or by the back key. It closes only
        // through dismiss or its own timeout.
        mProgress.setCancelable(false);
    }

    public void proShow() {
        if (mProgress != null && !mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    /**
     * Attached only in initWeb's flag "40" branch.
     */
    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Any address on the mall host gets two scripts. Each uses jQuery on the page and
            // checks every 100 ms; it hides the top login bar or the footer and stops its interval
            // once the element reports hidden, which catches elements the page draws late.
            if (url.contains("http://mp.shop.example/")) {
                //隐藏页面元素（顶部登录信息和底部版权信息）
                view.loadUrl("javascript:$(function(){var t = setInterval(function(){if($('.m_toplogin2.fl').is(':hidden')){clearInterval(t);}else{$('.m_toplogin2.fl').hide();}},100);});");
                view.loadUrl("javascript:$(function(){var tf = setInterval(function(){if($('.m_footer').is(':hidden')){clearInterval(tf);}else{$('.m_footer').hide();}},100);});");
            }

            // These are exact string matches, so a page with any extra query or path hides the
            // title bar.
            if (url.equals("http://mp.shop.example/") ||
                    url.equals("http://mp.shop.example/store/toLogin") ||
                    url.equals("http://mp.shop.example/substore/toLogin") ||
                    url.equals("http://mp.shop.example/substore/toLogin?refresh=refresh") ||
                    url.equals("http://mp.shop.example/customized/toPage") ||
                    url.equals("http://www.shop.example:6888//open/oauth/authorize?client_id=YOUR_CLIENT_ID&response_type=code&confirm_auth=false&redirect_uri=http://www.shop.example:9020/weixin/getUser/planSetSession.do?roleType=null")) {
                ctv.setVisibility(View.VISIBLE);
                ctv.setTitleText("农财商城");
            } else {
                ctv.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The load is cancelled on any certificate error, so such pages never show.
            handler.cancel();
        }
    };

}
