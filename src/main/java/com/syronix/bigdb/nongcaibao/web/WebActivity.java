/*
 * Shows a web page whose address comes from the "url" intent extra, with JavaScript, DOM storage
 * and zoom turned on and the HTTP cache bypassed. The WebViewClient shows the progress dialog when
 * a page starts and hides it when it finishes. onDestroy hides the dialog and tears down the
 * WebView.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;

public class WebActivity extends BaseActivity {

    private CustomProgressDialog mProgress;
    private WebSettings settings;

    @BindView(R.id.webView)
    WebView mWebView;


    /**
     * Ties the dialog to page loads, so each redirect shows and hides it again; proShow does
     * nothing if the dialog is already showing.
     */
    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            proShow();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            proDisimis();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ButterKnife.bind(this);
        // Must run before loadUrl so that the dialog exists when onPageStarted fires.
        initDialog();
        settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches each resource from the network instead of using the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        mWebView.getSettings().setBuiltInZoomControls(true); //设置支持缩放
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        String url = getIntent().getStringExtra("url");
        // With a missing or empty url extra nothing loads and the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);

        }

    }


    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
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

    @Override
    protected void onDestroy() {
        proDisimis();
        // The dialog is dismissed first, then loading stops and the WebView is destroyed before
        // the activity's own teardown.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
