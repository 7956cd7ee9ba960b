/*
 * Hosts a WebView that loads a URL given through setUrl and shows a progress dialog while each
 * page loads. Links to the same host as that URL stay inside the WebView, and other links go to an
 * external app. Page script calls back through an object named "demo" to open a farm record
 * screen, show photos, and start content input in the host activity. It can also look up locally
 * stored images, which are cached per upload id and pushed back into the page as Base64. The host
 * must be a FieldManageModelActivity, because onAttach casts to it and later code uses its scroll
 * view, crop data and input method.
 */
package com.syronix.bigdb.nongcaibao.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import com.syronix.bigdb.nongcaibao.act.FieldManageModelActivity;
import com.syronix.bigdb.nongcaibao.act.PhotoActivity;
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.ShareBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eim.framework.util.Base64BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiaryModelFragment extends Fragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and null before that, so init must run only after
     * binding.
     */
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Read once by init, so it must be set before onViewCreated to be loaded; isSameHost also
     * compares link hosts against it.
     */
    private String url;
    private FieldManageModelActivity context;
    private CustomProgressDialog mProgress;
    private List<ShareBean> shareData = new ArrayList<>();
    /**
     * Request code passed with the farm record intent in tofarmRecord.
     */
    private final int RECORD_REQUEST = 20;
    /**
     * Last id the page passed to toInputContent.
     */
    private String id = "";

    /**
     * Maps an upload id to the image paths queryTemp found for it; getLocalPic reads it to open
     * the photo viewer.
     */
    private Map<String, ArrayList<String>> mapPic = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has bound webView and after onAttach has set context; init needs
        // both.
        init();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the hosting activity is of any other type.
        context = (FieldManageModelActivity) activity;
    }

    private void init() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5 * 1000);
        mProgress.setCancelable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Every load goes to the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(viewClient);
        // Exposes the inner class to page script as window.demo; page script can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);


        // A JavaScript alert becomes a toast and is confirmed at once, so the page script
        // continues; returning true suppresses the default alert dialog.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Utils.showToast(getActivity(), message);
                result.confirm();
                return true;
            }
        });

        // Each touch on the page clears the scroll view's disallow-intercept flag; returning false
        // still lets the WebView handle the touch itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the ScrollView intercept touch events again.
                context.getScrollview().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // With no URL set, the WebView stays blank; the load is posted through the host activity's
        // UI thread.
        if (!TextUtils.isEmpty(url)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(url);
                }
            });

        }
    }

    /**
     * The null and isShowing checks let callers invoke this before init or repeatedly without side
     * effects.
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
        // Dismissing first keeps the dialog from staying on screen after the fragment is gone.
        proDisimis();
        webView.destroy();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }

    private boolean isSameHost(String target) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    /**
     * Progress is shown when a page starts and hidden when it finishes, fails or hits an SSL
     * error.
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

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            proDisimis();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error aborts the load.
            handler.cancel();
            proDisimis();
        }

        // The parameter url shadows the field, but isSameHost still compares it against the field.
        // Returning true stops the default navigation, so a same-host page opens only through the
        // explicit loadUrl.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (isSameHost(url)) {
                view.loadUrl(url);
            } else {
                try {
                    // Non-same-host links are handed to whatever app handles ACTION_VIEW for that
                    // URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No application can open this link.
                }
            }
            return true;
        }
    };

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so any WebView
     * call from them has to be posted to the UI thread.
     */
    final class CloseJavaScriptInterface {
        @JavascriptInterface
        public void tofarmRecord() {
            CropBean cropBean = context.getCropBean();
            // Without a selected crop nothing opens.
            if (cropBean == null) {
                return;
            }
            String growerUserId = context.getGrowerUserId();
            Intent intent = new Intent(getActivity(), FarmRecordBlueToothActivity.class);
            intent.putExtra("landId", cropBean.getLandId());
            intent.putExtra("cropName", cropBean.getCropName());
            intent.putExtra("cropId", cropBean.getCropId());
            intent.putExtra("cropCode", cropBean.getCropCode());
            intent.putExtra("flag", "4");
            startActivityForResult(intent, RECORD_REQUEST);
        }

        @JavascriptInterface
        public void getPics(String pics) {
            if(!TextUtils.isEmpty(pics)) {
                // For example, "a.jpg,b.jpg" gives two paths; String.split drops trailing empty
                // entries.
                String[] paths = pics.split(",");
                ArrayList<String> figures = new ArrayList<>();
                Collections.addAll(figures,paths);
                Intent intent = new Intent(getActivity(),PhotoActivity.class);
                intent.putExtra("pics",figures);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void getLocalPic(String upload_id) {
            // An upload id that queryTemp has not cached opens nothing.
            if (mapPic != null && mapPic.containsKey(upload_id)) {
                ArrayList<String> figures = mapPic.get(upload_id);
                Intent intent = new Intent(context, PhotoActivity.class);
                intent.putExtra("flag", "1");
                intent.putExtra("pics", figures);
                startActivity(intent);
            }

        }

        @JavascriptInterface
        public void toInputContent(String id) {
            // Stores the id on the fragment before the host activity handles the input.
            DiaryModelFragment.this.id = id;
            context.inputContent(id);
        }

        @JavascriptInterface
        public void queryTemp(final String index_id, String upload_id) {
            if (!TextUtils.isEmpty(upload_id)) {

                // Integer.valueOf throws NumberFormatException if index_id is null or not a whole
                // number; only the first matching row is used.
                ArrayList<TempBean> ltm = new TempDao(context).queryTemp(Integer.valueOf(index_id), upload_id);
                if (ltm != null && ltm.size() > 0) {
                    TempBean tb = ltm.get(0);
                    if (!TextUtils.isEmpty(tb.getImg_url())) {
                        //如果用户删除过照片就return
                        File file1 = new File(tb.getImg_url());
                        if (!file1.exists()) {
                            return;
                        }
                        // Paths are appended, so repeated calls for one upload_id build up a list,
                        // each path once.
                        if (mapPic.containsKey(upload_id)) {
                            ArrayList<String> figures = mapPic.get(upload_id);
                            if (!figures.contains(tb.getImg_url())) {
                                figures.add(tb.getImg_url());
                            }
                        } else {
                            ArrayList<String> figures = new ArrayList<>();
                            figures.add(tb.getImg_url());
                            mapPic.put(upload_id, figures);
                        }
                        // Element id the page expects, for example upload_id "u1" and index_id "3"
                        // give "u1_3".
                        final String id = upload_id + "_" + index_id;
                        // The decode and Base64 encoding run on the bridge thread; only the
                        // JavaScript call is posted to the UI thread.
                        Bitmap bp = BitmapFactory.decodeFile(tb.getImg_url());
                        final String base64 = Base64BitmapUtil.bitmapToBase64(bp);
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // WebView methods must be called on the UI thread, hence
                                // runOnUiThread.
                                webView.loadUrl("javascript:setUploadingImg('" + id + "','" + base64 + "');");
                            }
                        });

                    }
                }
            }
        }
    }

}
