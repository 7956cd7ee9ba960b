/*
 * Shows a web page inside the host activity and exposes a JavaScript bridge named demo through
 * which the page calls back into the app. The host sets the address with setUrl; onViewCreated
 * then runs init, which configures the WebView and loads that address if one was given. The
 * WebViewClient shows the progress dialog when a page starts and dismisses it on finish, error or
 * certificate error. The bridge forwards ids to the host activity and opens photo viewers. It also
 * pushes locally stored images back into the page, keeping their paths in mapPic per upload id.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.FieldManageLoginActivity;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eim.framework.util.Base64BitmapUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 地块管理登录页-WebView的Fragment
 */

public class PlanFragment extends Fragment{
    /**
     * Set in onAttach, where the cast makes attaching to any other activity throw
     * ClassCastException; the bridge and the touch listener both rely on it.
     */
    private FieldManageLoginActivity context;
    @BindView(R.id.webView)
    WebView webView;
    private String url;
    private String id;
    /**
     * Local image paths per upload id, filled by queryTemp and read by getLocalPic; each list
     * holds a given path at most once.
     */
    private Map<String,ArrayList<String>> mapPic = new HashMap<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plan, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init();
        super.onViewCreated(view, savedInstanceState);
    }

    @Deprecated
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = (FieldManageLoginActivity) activity;
    }

    private void init() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5000);
        mProgress.setCancelable(false);
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);//允许js自动打开窗口
        webView.setWebViewClient(viewClient);
        webView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        // Page alerts become toasts; confirming the result and returning true means the page is
        // not left waiting on an alert dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Utils.showToast(getActivity(), message);
                result.confirm();
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the host scroll view intercept touches again, while returning false leaves
                // the event for the WebView to handle as well.
                context.getScrollview().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Only a url set through setUrl before the view exists is loaded; a later setUrl does not
        // reload this view.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private CustomProgressDialog mProgress;

    /**
     * The null check covers calls before init has built the dialog, and the showing check keeps it
     * from being shown twice.
     */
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

    // 加载完成监听器
    private WebViewClient viewClient = new WebViewClient() {
        // 加载时
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            proShow();
        }
        // 加载完
        public void onPageFinished(WebView view, String url) {
            proDisimis();
        }
        // 加载失败
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            proDisimis();
        }
        // https证书错误
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            // Cancelling stops the load over the bad certificate, and the dialog is dismissed
            // directly so it does not stay up.
            handler.cancel();
            proDisimis();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed before the WebView is destroyed so it does not outlive the
        // fragment.
        proDisimis();
        webView.destroy();
    }

    /**
     * Page script calls these methods on a WebView background thread rather than the UI thread,
     * which is why queryTemp posts its loadUrl through runOnUiThread.
     */
    final class CloseJavaScriptInterface {
        @JavascriptInterface
        public void toInputContent(String id) {
            // Keeps the last id sent by the page, then hands it to the host activity's
            // inputContent.
            PlanFragment.this.id = id;
            context.inputContent(id);
        }

        @JavascriptInterface
        public void getPics(String pics) {
            if (!TextUtils.isEmpty(pics)) {
                // For example "a.jpg,b.jpg" becomes a two-item list passed to PhotoActivity under
                // pics.
                String[] picArr = pics.split(",");
                ArrayList<String> listPic = new ArrayList<>();
                Collections.addAll(listPic, picArr);
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("pics", listPic);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void getLocalPic(String upload_id) {
            // Only upload ids already cached by queryTemp open a viewer; unlike getPics, the list
            // holds local file paths and the intent also carries flag "1".
            if (mapPic != null && mapPic.containsKey(upload_id)) {
                ArrayList<String> list = mapPic.get(upload_id);
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("pics", list);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void queryTemp(String index_id, String upload_id) {
            if (!TextUtils.isEmpty(upload_id)) {
                TempDao dao = new TempDao(context);
                // index_id must be a decimal integer, or Integer.valueOf throws
                // NumberFormatException; only the first matching record is used.
                ArrayList<TempBean> listTb = dao.queryTemp(Integer.valueOf(index_id), upload_id);
                if (listTb != null && listTb.size() > 0) {
                    final TempBean tb = listTb.get(0);
                    // The record is skipped unless its image path names a file that exists on
                    // disk.
                    if (!TextUtils.isEmpty(tb.getImg_url()) && (new File(tb.getImg_url())).exists()) {
                        if (mapPic.containsKey(upload_id)) {
                            ArrayList<String> listLocalPic = mapPic.get(upload_id);
                            if (!listLocalPic.contains(tb.getImg_url())) {
                                listLocalPic.add(tb.getImg_url());
                            }
                        } else {
                            ArrayList<String> listLocalPic = new ArrayList<>();
                            listLocalPic.add(tb.getImg_url());
                            mapPic.put(upload_id, listLocalPic);
                        }
                        // JSONObject.quote yields a quoted, escaped string literal: upload id "u7"
                        // with index "2" gives "u7_2" wrapped in double quotes.
                        final String id = JSONObject.quote(upload_id + "_" + index_id);
                        Bitmap bitmap = BitmapFactory.decodeFile(tb.getImg_url());
                        final String base64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Calls the page's setUploadingImg with that id and the Base64
                                // image text in single quotes.
                                webView.loadUrl("javascript:setUploadingImg(" + id + ",'" + base64 + "');");
                            }
                        });
                    }
                }
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }
}
