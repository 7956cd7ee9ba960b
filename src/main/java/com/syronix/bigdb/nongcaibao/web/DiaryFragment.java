/*
 * Hosts a web page inside FieldManageLoginActivity and bridges it to native screens. init
 * configures the WebView and shows the progress dialog while a page loads. It also exposes
 * CloseJavaScriptInterface under the name demo, so page scripts can open the farm record screen,
 * view remote or locally cached photos, share, request text input, and pull a cached image back
 * into the page. mapPic is shared between queryTemp, which fills it with local image paths per
 * upload id, and getLocalPic, which reads it. The URL must be set before the view is created.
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
import java.util.List;
import java.util.Map;

public class DiaryFragment extends Fragment {
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Request code for the farm record screen launched by tofarmRecord.
     */
    private final int RECORD_REQUEST = 20;
    private CustomProgressDialog mProgress;
    private String url;
    private FieldManageLoginActivity context;
    private String id = "";
    /**
     * Maps an upload id to the distinct local image paths that queryTemp found for it.
     */
    private Map<String,ArrayList<String>> mapPic = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_diary, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // init runs before super.onViewCreated, and it needs webView already bound in
        // onCreateView.
        init();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException unless the host activity is FieldManageLoginActivity.
        // The bridge and the touch listener rely on this reference.
        context = (FieldManageLoginActivity) activity;
    }

    private void init() {
        mProgress = new CustomProgressDialog(getActivity());
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setTimeout(5000);
        mProgress.setCancelable(false);
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(viewClient);
        // Page scripts reach the bridge methods below as demo.methodName(...).
        webView.addJavascriptInterface(new CloseJavaScriptInterface(),"demo");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollBarEnabled(false);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts appear as toasts. Confirming the JsResult resumes the script, and
                // returning true suppresses the default dialog.
                Utils.showToast(getActivity(),message);
                result.confirm();
                return true;
            }
        });

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lets the host scroll view keep intercepting touches; returning false still
                // passes the event on to the WebView.
                context.getScrollview().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });
        // Only a URL set through setUrl before the view exists is loaded here; a later setUrl call
        // does not reload.
        if (!TextUtils.isEmpty(url))
            webView.loadUrl(url);
    }

    final class CloseJavaScriptInterface {
        @JavascriptInterface
        public void tofarmRecord() {
            CropBean cropBean = context.getCropBean();
            // Nothing happens when the host has no selected crop.
            if (cropBean != null) {
                Intent intent = new Intent(getActivity(), FarmRecordBlueToothActivity.class);
                intent.putExtra("landId", cropBean.getLandId());
                intent.putExtra("cropName", cropBean.getCropName());
                intent.putExtra("cropId", cropBean.getCropId());
                intent.putExtra("cropCode", cropBean.getCropCode());
                intent.putExtra("flag","4");
                startActivityForResult(intent, RECORD_REQUEST);
            }
        }

        @JavascriptInterface
        public void getPics(String imgs) {
            if(!TextUtils.isEmpty(imgs)){
                // Example: "a.jpg,b.jpg," splits into two entries, since split drops trailing
                // empty strings.
                String[] pics = imgs.split(",");
                List<String> pic = new ArrayList<>();
                Collections.addAll(pic,pics);
                Intent intent = new Intent(getActivity(),PhotoActivity.class);
                intent.putExtra("pics", (ArrayList<String>) pic);
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void getLocalPic(String id){
            if(mapPic!=null){
                // Only upload ids already recorded by queryTemp open the viewer. It is opened with
                // flag 1, instead of the plain list that getPics passes.
                if(mapPic.containsKey(id)){
                    ArrayList<String> pics = mapPic.get(id);
                    Intent intent = new Intent(context,PhotoActivity.class);
                    intent.putExtra("flag","1");
                    intent.putExtra("pics",pics);
                    startActivity(intent);
                }
            }
        }

        @JavascriptInterface
        public void onShare(){
            context.sharePlan();
        }

        @JavascriptInterface
        public void toInputContent(String id){
            // Remembers which id the page asked for input on, before handing that id to the host.
            DiaryFragment.this.id = id;
            context.inputContent(id);
        }

        @JavascriptInterface
        public void queryTemp(String index_id,String upload_id){
            // index_id must parse as a decimal integer, or Integer.valueOf throws
            // NumberFormatException. Only the first matching temp row is used.
            if(!TextUtils.isEmpty(upload_id)){
                TempDao tempDao = new TempDao(context);
                ArrayList<TempBean> tempBeen = tempDao.queryTemp(Integer.valueOf(index_id), upload_id);
                if(tempBeen!=null&&tempBeen.size()>0){
                    TempBean bean = tempBeen.get(0);
                    if(!TextUtils.isEmpty(bean.getImg_url())){
                        File file = new File(bean.getImg_url());
                        if(file.exists()){
                            // Adds the path to the upload id's list unless it is already there, so
                            // repeated queries keep each path once.
                            if(mapPic.containsKey(upload_id)){
                                ArrayList<String> pics = mapPic.get(upload_id);
                                if(!pics.contains(bean.getImg_url()))
                                    pics.add(bean.getImg_url());
                            }else{
                                ArrayList<String> pics = new ArrayList<>();
                                pics.add(bean.getImg_url());
                                mapPic.put(upload_id,pics);
                            }
                            // Example: upload_id "u7" and index_id "3" give the element id "u7_3",
                            // which is passed to the page with the Base64 of the decoded image.
                            final String id = upload_id+"_"+index_id;
                            final String base64 = Base64BitmapUtil.bitmapToBase64(BitmapFactory.decodeFile(bean.getImg_url()));
                            // WebView calls must happen on the UI thread, so the script call is
                            // posted there from the bridge thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:setUploadingImg('" + id + "','" + base64 + "');");
                                }
                            });

                        }
                    }
                }
            }
        }
    }
    /**
     * Shows the dialog while a page loads and hides it when the page finishes, on a load error, or
     * on an SSL error, where the load is also cancelled.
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
            handler.cancel();
            proDisimis();
        }
    };

    public void proShow() {
        // The null checks let these run even when init has not yet created the dialog.
        if (mProgress != null && !mProgress.isShowing())
            mProgress.show();
    }

    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing())
            mProgress.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so that the WebView pauses and resumes along with the fragment.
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
        proDisimis();
        // The dialog is dismissed so its window does not outlive the fragment, then the WebView is
        // released.
        webView.destroy();
    }

    public void setUrl(String url){
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }
}
