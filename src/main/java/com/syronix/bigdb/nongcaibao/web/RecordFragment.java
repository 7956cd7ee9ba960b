/*
 * Shows a web page in a WebView inside a FieldManageLoginActivity and lets the page's scripts call
 * into the app through a bridge named "demo". setUrl must store the address before the view
 * exists, because init, run once from onViewCreated, configures the WebView and then loads it.
 * viewClient shows and hides a progress dialog as pages load. The bridge opens photo and
 * farm-record screens and forwards share and input requests to the host. queryTemp fills mapPic
 * for getLocalPic and sends each stored image back to the page as base64.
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
import com.syronix.bigdb.nongcaibao.bean.CropBean;
import com.syronix.bigdb.nongcaibao.bean.TempBean;
import com.syronix.bigdb.nongcaibao.dao.TempDao;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.garvabex.eim.framework.util.Base64BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RecordFragment extends Fragment {
    /**
     * Request code passed with both launches of FarmRecordBlueToothActivity.
     */
    private final int RECORD_REQUEST = 20;
    @BindView(R.id.webView)
    WebView webView;
    /**
     * Set in onAttach by a cast, so any other host activity type throws ClassCastException there.
     */
    private FieldManageLoginActivity context;
    /**
     * Read only by init, so a value set after onViewCreated is stored but never loaded.
     */
    private String url;
    private String id = "";
    private CustomProgressDialog mProgress;
    /**
     * Maps an upload id to the local image paths that queryTemp found on disk, with no duplicates;
     * getLocalPic passes one list to PhotoActivity.
     */
    private Map<String, ArrayList<String>> mapPic=new HashMap<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diary, null);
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
        // The user cannot cancel the dialog, so it closes through proDisimis from the page
        // callbacks and onDestroy.
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5000);
        mProgress.setCancelable(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存本地内容
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()
        webView.setWebViewClient(viewClient);
        // Page scripts reach CloseJavaScriptInterface as window.demo; its @JavascriptInterface
        // methods run on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(new CloseJavaScriptInterface(), "demo");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text becomes a toast and is confirmed at once, so the page's alert()
                // returns without a native dialog.
                Utils.showToast(getActivity(), message);
                result.confirm();
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On every event the host's scroll view may intercept touches again, and returning
                // false leaves the event to the WebView.
                context.getScrollview().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Nothing loads if setUrl was not called before the view was created.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public void proShow() {
        if (mProgress != null && !mProgress.isShowing()) mProgress.show();
    }

    /**
     * Does nothing when the dialog is missing or already hidden, so each page callback can call
     * it.
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) mProgress.dismiss();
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
        // The dialog is dismissed before the WebView is destroyed so it does not stay on screen
        // after the fragment.
        proDisimis();
        webView.destroy();
    }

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
            // Any certificate error aborts the load, and the dialog is hidden here as well.
            handler.cancel();
            proDisimis();
        }
    };

    final class CloseJavaScriptInterface {
        @JavascriptInterface
        public void tofarmRecord() {
            // Does nothing when the host has no crop selected; otherwise the crop's ids and the
            // host's grower id go to the record screen.
            CropBean cropBean = context.getCropBean();
            if (cropBean != null) {
                String growerUserId = context.getGrowerUserId();
                Intent intent = new Intent(getActivity(), FarmRecordBlueToothActivity.class);
                intent.putExtra("landId", cropBean.getLandId());
                intent.putExtra("cropName", cropBean.getCropName());
                intent.putExtra("cropId", cropBean.getCropId());
                intent.putExtra("cropCode", cropBean.getCropCode());
                intent.putExtra("growerUserId", growerUserId);
                // Flag "5" here; RecordModelFragment sends "4" for the same call.
                intent.putExtra("flag", "5");
                startActivityForResult(intent, RECORD_REQUEST);
            }
        }

        @JavascriptInterface
        public void getPics(String pics) {
            if (!TextUtils.isEmpty(pics)) {
                // One entry per comma-separated id; for "a,b," split drops the trailing empty
                // string and gives [a, b].
                String[] ids = pics.split(",");
                ArrayList<String> list = new ArrayList<>();
                Collections.addAll(list, ids);
                Intent intent = new Intent(getActivity(), PhotoActivity.class);
                intent.putExtra("pics", list);
                startActivity(intent);
            }
        }
        @JavascriptInterface
        public void getLocalPic(String  upload_id) {
                // Opens the viewer only for upload ids that queryTemp has already recorded; other
                // ids are ignored.
                if(mapPic!=null&&mapPic.containsKey(upload_id)){
                    ArrayList<String> picList=mapPic.get(upload_id);
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("flag", "1");
                    intent.putExtra("pics",picList);
                    startActivity(intent);
                }
        }

        @JavascriptInterface
        public void onShare() {
           context.sharePlan();
        }

        @JavascriptInterface
        public void toInputContent(String id) {
            RecordFragment.this.id = id;
            context.inputContent(id);
        }

        @JavascriptInterface
        public void toTestFarmRecord(String landId, String growerUserId, String cycleCode, String cropCode) {
            // Unlike tofarmRecord, every id comes from the page, so no crop needs to be selected
            // on the host; the flag is "27".
            Intent intent = new Intent(context, FarmRecordBlueToothActivity.class);
            intent.putExtra("landId", landId);
            intent.putExtra("growerUserId", growerUserId);
            intent.putExtra("cropCode", cropCode);
            intent.putExtra("cycleCode", cycleCode);
            intent.putExtra("flag", "27");
            startActivityForResult(intent, RECORD_REQUEST);
        }
        /**
         * Uses only the first stored row for the index and upload id; if its image file exists,
         * the path is recorded and the image is pushed to the page. A non-numeric index_id makes
         * Integer.valueOf throw NumberFormatException.
         */
        @JavascriptInterface
        public void queryTemp(String index_id, String upload_id){
            if(!TextUtils.isEmpty(upload_id)){
                TempDao dao=new TempDao(context);
                ArrayList<TempBean> tempBeanArrayList=dao.queryTemp(Integer.valueOf(index_id),upload_id);
                if(tempBeanArrayList!=null&&tempBeanArrayList.size()>0){
                    TempBean tb=tempBeanArrayList.get(0);
                    if(!TextUtils.isEmpty(tb.getImg_url())){
                        File file=new File(tb.getImg_url());
                        if(file.exists()){
                            if(mapPic.containsKey(upload_id)){
                                ArrayList<String> picList=mapPic.get(upload_id);
                                // Querying the same row again leaves a single copy of the path.
                                if(!picList.contains(tb.getImg_url()))
                                    picList.add(tb.getImg_url());
                            }else {
                                ArrayList<String> picList=new ArrayList<>();
                                picList.add(tb.getImg_url());
                                mapPic.put(upload_id,picList);
                            }
                            // Element id for the page; for example, upload_id "u7" and index_id
                            // "2" give "u7_2".
                            String id=upload_id+"_"+index_id;
                            String base64=Base64BitmapUtil.bitmapToBase64(BitmapFactory.decodeFile(tb.getImg_url()));
                            // loadUrl must run on the UI thread and bridge methods do not, so the
                            // call is posted to the host.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only the id is escaped; the base64 text is inserted as
                                    // produced.
                                    webView.loadUrl("javascript:setUploadingImg('"+jsString(id)+"','"+base64 +"');");}
                            });
                        }
                    }
                }
            }
        }

        private String jsString(String s) {
            StringBuilder sb = new StringBuilder(s.length());
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || c == '-') {
                    sb.append(c);
                } else {
                    sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                }
            }
            return sb.toString();
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }
}
