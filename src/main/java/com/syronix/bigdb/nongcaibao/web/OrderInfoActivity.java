/*
 * Shows one web page chosen by the "flag" extra: order details, a question's details, a comment
 * form for an expert, all comments, or quick customization. The title bar is set to match the
 * page. A progress dialog appears during onCreate and is dismissed whenever a page finishes
 * loading. Page script can call back into the activity through a bridge named "demo" to open the
 * shopping cart or close the screen. The url field keeps the base address of the chosen page,
 * which onBackPressed uses to decide when to leave.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.BaseActivity;
import com.syronix.bigdb.nongcaibao.act.ShoppingCartActivity;
import com.syronix.bigdb.nongcaibao.constant.Constant;
import com.syronix.bigdb.nongcaibao.utils.SPUtils;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;

/**
 * 订单详情
 */
public class OrderInfoActivity extends BaseActivity {
    @BindView(R.id.wv_ncw)
    WebView mWebView;
    private CustomProgressDialog mProgress;
    @BindView(R.id.title_ncw)
    CustomTitleView title_ncw;
    private WebSettings settings;
    private String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nongcaiwang);
        ButterKnife.bind(this);
        initDialog();
        settings = mWebView.getSettings();// 设置WebView属性
        settings.setJavaScriptEnabled(true);// 可执行js
        // Page script reaches DemoJavaScriptInterface as "demo", for example demo.clickOnAndroid()
        // or demo.finish(). Only methods marked @JavascriptInterface are exposed.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "demo");// 设置js可以直接调用原生java代码
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        initWeb();
        addLog("商品详情", "");

    }

    private void initDialog() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
        // The dialog appears at once and stays until viewClient's first onPageFinished. If no flag
        // matches, no page loads and it stays up.
        proShow();

    }

    public void proShow() {
        // mProgress is used here without a null check, so initDialog must run before any call to
        // this method.
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }


    final class DemoJavaScriptInterface {

        @JavascriptInterface
        public void clickOnAndroid() {
            // Opens the shopping cart screen on top of this one, without closing it.
            Utils.startActivity(OrderInfoActivity.this, ShoppingCartActivity.class);
        }

        @JavascriptInterface
        public void finish() {

            // The qualified call is needed, because a plain finish() here would call this method
            // itself again.
            OrderInfoActivity.this.finish();
        }
    }

    private void initWeb() {
        mWebView.setWebViewClient(viewClient);
        String orderHeadId = getIntent().getStringExtra("orderHeadId");
        String expertName = getIntent().getStringExtra("expertName");
        String expertId = getIntent().getStringExtra("expertId");
        String userId = getIntent().getStringExtra("userId");
        String userDesc = getIntent().getStringExtra("userDesc");
        String flag = getIntent().getStringExtra("flag");
        String questionId = getIntent().getStringExtra("questionId");
        String question = getIntent().getStringExtra("question");
        String standardAnswer = getIntent().getStringExtra("standardAnswer");
        String expertorConfTime = getIntent().getStringExtra("expertorConfTime");

        // Flags "1" to "5" each pick a base address from Constant and a title. Any other flag, or
        // none, loads nothing and leaves url null.
        if (flag != null && flag.equals("1")) {
            title_ncw.setTitleText("商品详情");
            url = Constant.ORDER_INFO_URL;
            // orderHeadId is appended directly to the base address, with no separator added.
            mWebView.loadUrl(url + orderHeadId);
        } else if (flag != null && flag.equals("2")) {
            title_ncw.setTitleText(expertName);
            url = Constant.QUESTION_DETAIL_URL;
            // Each value goes through Uri.encode, so spaces and "&" in the text cannot break the
            // query.
            mWebView.loadUrl(url + "?userDesc=" + Uri.encode(userDesc) + "&expertorConfTime=" + Uri.encode(expertorConfTime) + "&question=" + Uri.encode(question) + "&standardAnswer=" + Uri.encode(standardAnswer));

        } else if (flag != null && flag.equals("3")) {
            title_ncw.setTitleText("评论专家");
            url = Constant.COMMENT_PAGE_URL;
            // Only userDesc is encoded here; expertId, userId and questionId are inserted as they
            // are.
            mWebView.loadUrl(url + "?expertId=" + expertId + "&userId=" + userId + "&userDesc=" + Uri.encode(userDesc) + "&questionId=" + questionId);

        } else if (flag != null && flag.equals("4")) {
            title_ncw.setTitleText("全部评论");
            url = Constant.PINGLUN_URL;
            // The expert's id is sent as the refeId parameter.
            mWebView.loadUrl(url + "?refeId=" + expertId);

        }else if (flag != null && flag.equals("5")) {
            title_ncw.setTitleText("快速定制");
            try {
                // The address is the province, city and district joined before encoding; for
                // example, "A", "B" and "C" are sent as addr=ABC. A stored value that is not a
                // String makes the cast throw, which the catch reports, and no page loads.
                String requestUrl = "?userId=" + SPUtils.get(this, "userId", "") +
                        "&addr=" + Uri.encode((String) SPUtils.get(this, "provinceLoc", "") + (String) SPUtils.get(this, "cityLoc", "") + (String) SPUtils.get(this, "districtLoc", "")) +
                        "&addressInfo=" + Uri.encode((String) SPUtils.get(this, "addr", "")) + "&type=1";
                url = Constant.SIMPLE_CUSTOM_URL;
                mWebView.loadUrl(url + requestUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onBackPressed() {
        // Every loaded page begins with url, for example the flag "1" page, url plus orderHeadId.
        // So back leaves straight away, and goBack happens only after navigating to an address
        // that does not contain it.
        if (mWebView == null || mWebView.getUrl() == null || mWebView.getUrl().contains(url)) {
            finish();
        } else {
            mWebView.goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }


    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away, in case no page finished loading.
        proDisimis();
        if (mWebView != null) {
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
        }
        super.onDestroy();


    }

    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs for every finished page, redirects included. The dialog is never shown again
            // after this.
            proDisimis();

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // The load is cancelled on any certificate error, so the dialog is cleared only if
            // some other page later finishes.
            handler.cancel();
        }
    };


}
