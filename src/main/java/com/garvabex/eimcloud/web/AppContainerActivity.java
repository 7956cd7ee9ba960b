package com.garvabex.eimcloud.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.FileDAO;
import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.PartDownloadUtils;
import com.garvabex.eim.framework.rest.RestRequest;
import com.garvabex.eim.framework.util.Base64BitmapUtil;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.base.BaseActivity;
import com.garvabex.eimcloud.files.FolderSelectActivity;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.views.CustomDialog;
import com.garvabex.eimcloud.views.HeadView;
import com.garvabex.mobile.http.web.WebChromeClientJS;
import com.garvabex.mobile.http.web.WebViewClientJS;
import com.garvabex.mobile.http.web.WebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用容器
 */
public class AppContainerActivity extends BaseActivity {

    static String TAG = "AppContainer";
    
    public static final int PERMISSION_REQUEST_CODE_LC = 21;
    /**
     * api21用到的
     */
    public static final int REQUEST_SELECT_FILE = 100;

    /**
     * Eim服务咨询
     */
    final public static int PUBSERVICE = 1;
    /**
     * 忘记密码
     */
    final public static int FORGETPASSWORD = 2;
    /**
     * 发邮件
     */
    final public static int MAIL = 3;
    /**
     * 分享应用URL
     */
    final public static int SHARE_APP_URL = 4;
    /**
     * 更多按钮
     */
    final public static int REQUEST_CODE_MORE_BTN = 10;
    
    /**
     * 单选图片
     */
    final public static int REQUEST_CODE_SELECT_PHOTO = 11;
    
    /**
     * 多选图片
     */
    final public static int REQUEST_CODE_SELECT_PHOTOS = 12;
    
    /**
     * 选择位置
     */
    final public static int REQUEST_CODE_SELECT_LOCATION = 13;
    
    /**
     * Intent extra key for the start address; onCreate reads it with get(...).toString(), so the
     * extra must be present or onCreate fails.
     */
    public static String URL = "url";

    /**
     * Extra key for an address used exactly as given; when it is absent, the URL extra is resolved
     * through getRopUrl with the app key instead.
     */
    public static String DIRECTURL = "directurl";

    public static String TITLE = "title";

    /**
     * Extra key for hiding the header; the header is hidden only when its string value equals
     * "yes".
     */
    public static String NOHEAD = "nohead";

    /**
     * Extra key for the app key, which is read only when no DIRECTURL extra is given.
     */
    public static String APPKEY = "appkey";

    /**
     * Extra key for a boolean; when it is true, onCreate hides the "more" button.
     */
    public static String ISHIDDENMORE = "ISHIDDENMORE";

    /**
     * Extra key for the page type; the value "NOSESSION" makes onResume skip session renewal even
     * when the session has expired.
     */
    public static String TYPE = "type";

    /**
     * intent传入的url
     */
    String strUrl;

    /**
     * intent传入的title
     */
    String strTitle;

    /**
     * Never null once onCreate has run, because it falls back to "" when the extra is missing;
     * onResume relies on this when it calls equals on it.
     */
    String strType;

    private TextView titleTv;
    /**
     * Webview对象
     */
    WebView webView;
    /** 加载提示栏 */
    View loadingZone;

    /**
     * Set only on the getRopUrl path, when no DIRECTURL extra was given.
     */
    String appKey;

    /**
     * Starts false; the zoom and wide-viewport settings in onCreate are applied only when it is
     * true.
     */
    boolean isZoom = false;
    
    /**
     * FileChooserCallback
     */
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Callback for the file chooser on API 21 and later; it is kept until the REQUEST_SELECT_FILE
     * result arrives and must be answered exactly once, then cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Extra HTTP headers passed with every explicit load of strUrl; onCreate fills it with a
     * single Cookie entry of the form JSESSIONID=<session id>.
     */
    Map<String, String> cookiesHeader = new HashMap<String, String>();

    /**
     * Created together with the activity on the main thread, so posted runnables run on the UI
     * thread; worker threads and event callbacks use it to touch views.
     */
    Handler handler = new Handler();

    /**
     * Makes onResume load the page only on the first resume, so returning from pickers or other
     * screens keeps the current page.
     */
    boolean onceLoad = true;

    boolean isHiddenMore = false;

    /**
     * 请求参数
     */
    private String param = "";
    /**
     * 是否发生了错误
     */
    private boolean errored = false;
    /**
     * 是否正在加载
     */
    private boolean loading = false;

    TextView loadingTv;

    private ProgressBar mLoadingProgressBar;

    private ImageView mBackImageView;

    private ImageView mCloseImageView;

    private TextView moreImageView;

    /**
     * 头
     */
    private HeadView mHead;
    private String mFinalUrl;

    /**
     * content is sent as CONTENT when it is non-empty, otherwise the current page URL is sent;
     * msgID and avatar come from the msgID and cover extras and stay null without them.
     */
    private String content, msgID, avatar;
    
    /**
     * Created in initWidget; it receives every activity result before this class's own switch
     * handles it.
     */
    private WebViewManager mWebViewManager;

    /**
     * Receives events from the EimCloud event center, registered at the end of onCreate and
     * unregistered in onDestroy. Events may arrive off the UI thread, so all view work is posted
     * to handler. PUBLIC_ACCOUNT_LIST_REFRESH shows the event's result text as a toast,
     * HIDDEN_WEBVIEW_TITLE hides the header, and other types are ignored.
     */
    @Override
    public void onEvent(Object event) {
        if (event instanceof UiEvent) {
            final EventType type = ((UiEvent) event).getType();
            // 公众号列表刷新
            if (type.equals(EventType.PUBLIC_ACCOUNT_LIST_REFRESH)) {
                final String tips = ((UiEvent) event).getResult();
                handler.post(new Runnable() {

                    public void run() {
                        ToastUtils.showShortToast(tips);
                    }
                });
            } else if (type.equals(EventType.HIDDEN_WEBVIEW_TITLE)) {
                handler.post(new Runnable() {

                    public void run() {
                        mHead.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    CustomDialog mDialog;

    /**
     * Creates a new dialog on each call and overwrites mDialog, so hideLoadingSession only ever
     * dismisses the most recent one.
     */
    private void showLoadingSession() {
        mDialog = new CustomDialog(this);
        mDialog.setLoadingText("续期会话权限...");
        mDialog.show();

    }

    /**
     * The null check matters because onDestroy calls this even when no session renewal ever showed
     * the dialog.
     */
    private void hideLoadingSession() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 线程隐藏登陆框
     */
    private void threadHideLoadingSession() {
        // Used from the renewal worker thread; dismissing is posted because dialogs must be
        // touched on the UI thread.
        handler.post(new Runnable() {
            public void run() {
                hideLoadingSession();
            }
        });
    }
    /**
     * Runs the first load only once. expire defaults to true, so a RemoteException counts as an
     * expired session. For an expired session (type not NOSESSION), a worker thread renews it with
     * getSessionByToken and loads strUrl only on success; on failure or exception it just closes
     * the dialog and the page stays blank until the user taps the loading zone. Otherwise the load
     * is posted after a one-second sleep.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (onceLoad) {
            boolean expire = true;
            try {
                expire = EimCloud.getImService().getProxy().isSessionExpire();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
            // strType is "" rather than null when no TYPE extra was given, so this equals call
            // cannot throw.
            if (expire && !strType.equals("NOSESSION")) {

                showLoadingSession();

                // The renewal is a network call, so it runs off the main thread and hands the load
                // back through handler.
                new Thread() {
                    public void run() {
                        try {
                            boolean bres = RestRequest.getSessionByToken();
                            if (bres) {

                                handler.post(new Runnable() {
                                    public void run() {
                                        hideLoadingSession();
                                        webView.loadUrl(strUrl, cookiesHeader);
                                    }
                                });

                            } else { // 更新session失败
                                threadHideLoadingSession();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            threadHideLoadingSession();
                        }
                    }
                }.start();

                // Cleared right after starting the thread rather than when it finishes, so a
                // resume during renewal does not start a second one.
                onceLoad = false;
            } else {

                new Thread() {
                    public void run() {
                        try {
                            // Waits one second on a worker thread before loading; an interrupt
                            // only skips the rest of the wait.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        handler.post(new Runnable() {
                            public void run() {
                                // A null strUrl skips the load, and any exception from loadUrl is
                                // swallowed.
                                if (strUrl != null) {
                                    try {
                                        webView.loadUrl(strUrl, cookiesHeader);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        });
                    }
                }.start();

                onceLoad = false;
            }
        }
    }

    /**
     * Called with the header's centre text view. The fallback text 应用 is used only while strTitle
     * is still null; after onCreate an absent TITLE extra gives "" and therefore an empty title.
     */
    @Override
    public void initCenterTv(TextView cTv) {
        titleTv = cTv;
        if (strTitle != null) {
            titleTv.setText(strTitle);
        } else {
            titleTv.setText("应用");
        }

    }

    /**
     * Unregisters from the event center first so no event posts work against a destroyed WebView,
     * then closes any session dialog and destroys the WebView before the base teardown.
     */
    @Override
    public void onDestroy() {
        EimCloud.getEventCenter().unregisterEvent(this);
        hideLoadingSession();
        webView.destroy();
        super.onDestroy();
    }
    
    /**
     * Every finish, including the back and close buttons, uses the same exit animation from
     * getAnimActivityOut.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, getAnimActivityOut());
    }

    /**
     * Order matters here. initWidget must run first because the cookie setup, the clients and the
     * settings all use webView. The extras are read next, and the final strUrl must be resolved
     * before onResume loads it. The intent must carry an extras bundle, since getExtras() is
     * dereferenced without a check.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appcontainer);
        
        initWidget();

        // Accepts an extra of any type through toString; the value is replaced below unless
        // resolving it fails.
        strUrl = getIntent().getExtras().get(URL).toString();
        String dUrl = getIntent().getExtras().getString(DIRECTURL);
        if (getIntent().getExtras().get(TITLE) != null) {
            strTitle = getIntent().getExtras().get(TITLE).toString();
        } else {
            strTitle = "";
        }
        if (getIntent().getExtras().get(TYPE) != null) {
            strType = getIntent().getExtras().get(TYPE).toString();
        } else {
            strType = "";
        }
        if (getIntent().getExtras().containsKey(ISHIDDENMORE)) {
            isHiddenMore = getIntent().getExtras().getBoolean(ISHIDDENMORE);
        }
        // msgID is taken only when the key exists with a non-null string, and stays null
        // otherwise; it is later sent as "" when null.
        if (getIntent().getExtras().containsKey("msgID")) {
            if (getIntent().getExtras().getString("msgID") != null) {
                msgID = getIntent().getExtras().getString("msgID").toString();
            }
        }
        if (getIntent().getExtras().containsKey("cover")) {
            if (getIntent().getExtras().getString("cover") != null) {
                avatar = getIntent().getExtras().getString("cover").toString();            }
        }

        /** 加载中文字 */
        loadingTv = (TextView) findViewById(R.id.loading_text);

        loadingZone = findViewById(R.id.loading_zone);
        mBackImageView = (ImageView) findViewById(R.id.backImageView);
        // The back button walks the WebView history first and closes the screen only when there is
        // nothing to go back to.
        mBackImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                    overridePendingTransition(0, getAnimActivityOut());
                }
            }
        });
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loadingProgressBar);

        mCloseImageView = (ImageView) findViewById(R.id.closeImageView);
        mCloseImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(0, getAnimActivityOut());
            }
        });
        mHead = (HeadView) findViewById(R.id.head);
        mHead.setHeadParams(1, this);
        mHead.setOnHeadClick(this);
        String strNoHead = getIntent().getExtras().getString(NOHEAD);
        if (strNoHead != null && strNoHead.equals("yes")) {
            mHead.setVisibility(View.GONE);
        }

        // Stays "" when the IM service call fails, so the cookie becomes just "JSESSIONID=".
        String sessionId = "";
        try {
            sessionId = EimCloud.getImService().getProxy().getSessionId();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String cookies = "JSESSIONID=" + sessionId;
        cookiesHeader.put("Cookie", cookies);

        // Without DIRECTURL, the raw URL extra and the app key are turned into the final address
        // by getRopUrl; if that call fails, strUrl keeps the raw extra.
        if (dUrl == null) {
            appKey = getIntent().getExtras().getString(APPKEY);
            try {
                strUrl = EimCloud.getImService().getProxy().getRopUrl(strUrl, appKey);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            strUrl = dUrl;
        }

            // Turns on cookie acceptance, removes session cookies left by earlier pages and syncs;
            // any exception is ignored and setup continues.
            try {
                CookieSyncManager.createInstance(webView.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                CookieSyncManager.getInstance().startSync();
                cookieManager.removeSessionCookie();
                CookieSyncManager.getInstance().sync();
            } catch (Exception e) {
            }

        // 点击后重新加载
        loadingZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the loading zone retries only when no load is in progress, and clears
                // errored so onProgressChanged shows the progress bar again.
                if (!loading) {

                    webView.loadUrl(strUrl, cookiesHeader);
                    mLoadingProgressBar.setVisibility(View.GONE);
                    errored = false;
                }
            }
        });
        /**
         * 处理WEBVIEW的加载的进度变化
         */
        webView.setWebChromeClient(new WebChromeClientJS(this) {

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (!errored) {
                    mLoadingProgressBar.setVisibility(View.VISIBLE);
                    loading = true;
                    if (progress == 100) {
                        loading = false;
                        mLoadingProgressBar.setVisibility(View.GONE);
                    }
                }
            }


            // Grants location access to every origin and does not retain the decision, so the
            // prompt is answered again on each request.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                    GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
            }

            // This and the next two overloads serve older WebView versions that call
            // openFileChooser. All three open an image picker and keep the callback in
            // mUploadMessage, which onActivityResult answers under FILECHOOSER_RESULTCODE (14).
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE);

            }

            // Path for API 21 and later. A callback still pending is answered with null first,
            // because WebView expects every callback to be answered once. If no activity can
            // handle the chooser intent, the callback is dropped and false is returned, telling
            // WebView that no chooser was shown.
            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    ToastUtils.showToast("Cannot Open File Chooser");
                    return false;
                }
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClientJS() {

            // Ends the loading state and re-enables JavaScript. It then injects the image click
            // handlers again, since each finished page has a fresh DOM without them.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loading = false;
                view.getSettings().setJavaScriptEnabled(true);

                super.onPageFinished(view, url);
                addImageClickListner();
            }

            // Runs on the UI thread through handler; setting errored stops onProgressChanged from
            // showing the bar for this failed load.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                handler.post(new Runnable() {

                    public void run() {
                        mLoadingProgressBar.setVisibility(View.GONE);
                        errored = true;
                    }
                });
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 证书校验失败时不继续加载
                handler.cancel();
             }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
                if (url.startsWith("eim://")) {
                    if (url.startsWith("eim://showPhoto_onPhotoDataSuccess_onFail/") || url.startsWith("eim://showPhotos_onPhotoDataSuccess_onFail/")
                            || url.startsWith("eim://openCamera")) {
                        String s = url.replace("eim://", "");
                        String[] args = s.split("/");
                        if (null != args && args.length > 1) {
                            param = args[1];
                        }
                        NativeClientInterface client = new NativeClientInterface();
                        client.dispatchAction(AppContainerActivity.this, s);
                    } else if (url.startsWith("eim://getLocation")) {
                        NativeClientInterface client = new NativeClientInterface();
                        client.dispatchAction(AppContainerActivity.this, url);
                    }
                    
                } else {
                    // For ordinary links, asks the page for its description, records the address
                    // for the more screen and returns false so WebView loads it.
                    setContent();
                    mFinalUrl = url;
                    return false;
                }
                return true;
            }

        });
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String urlString, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                // Picks a file name. Without a Content-Disposition header it uses the last URL
                // segment, so .../files/report.pdf gives report.pdf. With the header attachment;
                // filename="a.pdf" it takes the text after the first "=", cuts it at ";" and
                // removes the quotes, giving a.pdf. A header with no "=" is used whole.
                String fileName;
                if (TextUtils.isEmpty(contentDisposition)) {
                    fileName = urlString.substring(urlString.lastIndexOf("/") + 1);
                } else {
                    if (contentDisposition.split("=").length > 1) {
                        fileName = contentDisposition.split("=")[1].split(";")[0].replace("\"", "").trim();
                    } else {
                        fileName = contentDisposition;
                    }
                }
                // The cleaned file name, not the header, is what arrives in MyDownloadStart's
                // contentDisposition parameter.
                MyDownloadStart(urlString, baseName(fileName), contentLength, null);
            }
        });

        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);

        webView.setVerticalScrollBarEnabled(true);
        webView.setVerticalScrollbarOverlay(true);

        // Caching is turned off so every load comes from the network. DOM storage, databases and
        // geolocation are enabled, with the geolocation data kept in the app's private database
        // directory.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAppCacheEnabled(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(dir);
        settings.setDomStorageEnabled(true);

        // The name imagelistner must match the window.imagelistner call in the script that
        // addImageClickListner injects.
        webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");

        if (isZoom) {
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setUseWideViewPort(true);
        }
        moreImageView = (TextView) findViewById(R.id.moreTextView);
        moreImageView.setOnClickListener(new View.OnClickListener() {

            // Asks the page for its description, then starts the more screen with the URL, title,
            // last navigated address, content, icon and message id, plus a 200x200 screenshot
            // taken from the drawing cache. When the drawing cache is null the screen is not
            // opened at all. The disablecollect extra is forwarded as "true" whenever it is
            // present with any value.
            @Override
            public void onClick(View arg0) {
                setContent();
                Bundle b = getIntent().getExtras();

                Intent intent = new Intent(AppContainerActivity.this, AppContainerMoreActivity.class);

                if (b != null) {
                    // 禁止收藏
                    if (b.getString("disablecollect") != null) {
                        intent.putExtra("disablecollect", "true");
                    }
                }
                intent.putExtra("URL", webView.getUrl());
                intent.putExtra("TITLE", webView.getTitle());
                intent.putExtra("REFRESH", mFinalUrl);
                String strContent="";
                if(StringUtil.isEmpty(content)){
                   strContent= webView.getUrl();
                }else{
                   strContent=content;
                }
                intent.putExtra("CONTENT", strContent);
                intent.putExtra("ICON", avatar);

                intent.putExtra("MSGID", msgID == null ? "" : msgID);
                // 获取截图
                webView.setDrawingCacheEnabled(true);
                if (webView.getDrawingCache() != null) {
                    Bitmap bit = BitmapUtil.zoomBitmap(webView.getDrawingCache(), 200, 200);
                    intent.putExtra("IMG", bit);
                    startActivityForResult(intent, REQUEST_CODE_MORE_BTN);
                    webView.setDrawingCacheEnabled(false);
                }

            }
        });
        if (isHiddenMore) {
            moreImageView.setVisibility(View.GONE);
        }

        // Registered last, so events cannot reach onEvent before mHead and handler-dependent views
        // are ready.
        EimCloud.getEventCenter().registerEvent(this);
    }


    /**
     * 去掉文件名中的目录部分
     */
    private static String baseName(String name) {
        // Keeps only the part after the last "/" or "\", so a/b\c.txt gives c.txt. Names that
        // reduce to "." or ".." become "", for example ../.. becomes "..", which then gives "".
        // Null in gives null out.
        if (name == null) {
            return null;
        }
        int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        String base = idx >= 0 ? name.substring(idx + 1) : name;
        if (base.equals("..") || base.equals(".")) {
            return "";
        }
        return base;
    }

    /**
     * Binds the WebViewManager's default JavaScript interface before any page loads; every later
     * step in onCreate expects webView to be set here.
     */
    private void initWidget() {
        webView = (WebView) findViewById(R.id.webview);
        mWebViewManager = new WebViewManager(this, webView);
        mWebViewManager.bindDefaultJSInterface();
    }

    /**
     * Only forwards to the base class; the orientation checks take no action.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    /**
     * The Back key goes through the WebView history while there is any; once the history is empty,
     * the key falls to the base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
                overridePendingTransition(0, getAnimActivityOut());
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    // 注入js函数监听
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{"
                + "    objs[i].onclick=function()  " + "    {"
                + "      window.imagelistner.openImage(this.getAttribute(\"src\"), this.getAttribute(\"class\"));  "
                + "    }  " + "}" + "})()");
    }

    /**
     * 获取内容
     */
    public void setContent() {
        // Injects a script that finds meta tags named description and passes each tag's content to
        // window.handlers.show; a page without such a tag triggers no call.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"meta\"); "
                + "for(var j=0;j<objs.length;j++)  "
                + "{"
                + "if(objs[j].getAttribute(\"name\")==\"description\"){"
                + "window.handlers.show(objs[j].getAttribute(\"content\"));"
                + "}}"
                + "})()");
    }

    /**
     * Holds the file name edited in the download dialog and the full save path. A single instance
     * lives for the whole activity, so a name typed in the dialog is reused when the dialog is
     * reopened after a folder is picked.
     */
    private class DownBean {
        private String fileName;
        private String loctionPath;
        
        public String getLoctionPath() {
            return loctionPath;
        }
        
        public void setLoctionPath(String loctionPath) {
            this.loctionPath = loctionPath;
        }
        
        public String getFileName() {
            return fileName;
        }
        
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }
    
    /**
     * Exposed to pages as window.imagelistner; the constructor ignores its context argument.
     */
    public class JavascriptInterface {
        public JavascriptInterface(Context context) {

        }

        /**
         * Called from page script, not on the UI thread, when an injected image handler fires.
         * Images whose class contains eim_class_to_app are ignored. A src starting with "/" is
         * made absolute through EimCloud.getRequestUrl and marked "store"; any other src is used
         * as is and marked "remote". The last path segment names the local cache file and the
         * packet id, so /files/img/p1.jpg gives p1.jpg.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img, String classAttr) {
            if (img != null && (classAttr == null || !classAttr.contains("eim_class_to_app"))) {

                String[] imgs = img.split("/");

                Intent intent = new Intent(AppContainerActivity.this, ViewLargePictureActivity.class);
                intent.putExtra("Type_Intent_Name", ViewLargePictureActivity.TYPE_SINGLE);
                Bundle bundle = new Bundle();
                ArrayList<String> urlList = new ArrayList<String>();
                ArrayList<String> pathList = new ArrayList<String>();
                ArrayList<String> modeList = new ArrayList<String>();
                if(img!=null && img.startsWith("/")){
                    urlList.add(EimCloud.getRequestUrl(img));
                    modeList.add("store");
                }else{
                    urlList.add(img);
                    modeList.add("remote");
                }
                pathList.add(FileUtils.getPictureFilePath(imgs[imgs.length - 1]));
                bundle.putStringArrayList("Data_Url_List", urlList);
                bundle.putStringArrayList("Data_Path_List", pathList);
                bundle.putStringArrayList("Data_Url_mode_list", modeList);
                bundle.putString("Data_Packet_ID", imgs[imgs.length - 1]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Request code for the older file chooser; it must stay distinct from 1, 2, 10 to 13 and 100,
     * which the same switch also handles.
     */
    private static final int FILECHOOSER_RESULTCODE = 14;

    /**
     * Every result goes to mWebViewManager first and then to the switch below. Photo, location and
     * camera results are sent to the page as javascript: calls, while file chooser results answer
     * the pending WebView callback.
     */
    @Override
    @TargetApi(21)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        super.onActivityResult(requestCode, resultCode, data);
        
        /** 调用WebViewManage onActivityResult 方法 **/
        mWebViewManager.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        // A RESULT_OK from the more screen reloads the current page.
        case REQUEST_CODE_MORE_BTN: // 刷新更多按钮
            if (RESULT_OK == resultCode) {
                webView.reload();
            }
            break;

        // With RESULT_OK the data must carry an #IMAGE# list. Each path is decoded within 640x480
        // bounds and Base64 encoded, and the whole array is sent as a JSON string to
        // onPhotoDataSuccess; two images give '["…","…"]'. Unlike the multi-photo case below,
        // param is not passed.
        case REQUEST_CODE_SELECT_PHOTO: // 选择单张照片
            if (RESULT_OK == resultCode) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                if (imageList.size() > 0) {
                    int length = imageList.size();
                    final String[] jsonStr = new String[length];
                    for (int i = 0; i < length; i++) {
                        String path = imageList.get(i);
                        Bitmap bitmap = BitmapUtil.decodeFileInBound(path, 640, 480);
                        String base64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                        jsonStr[i]=base64;
                    }
                    String objJson = JSON.toJSONString(jsonStr);
                    webView.loadUrl("javascript:onPhotoDataSuccess('" + objJson + "')");
                }
            }
            break;
        case REQUEST_CODE_SELECT_PHOTOS: // 选择多张照片
            if (RESULT_OK == resultCode) {
                ArrayList<String> imageList = new ArrayList<String>();
                imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                if (imageList.size() > 0) {
                    int length = imageList.size();
                    final String[] jsonStr = new String[length];
                    for (int i = 0; i < length; i++) {
                        String path = imageList.get(i);
                        Bitmap bitmap = BitmapUtil.decodeFileInBound(path, 640, 480);
                        String base64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                        jsonStr[i]=base64;
                    }
                    String objJson = JSON.toJSONString(jsonStr);
                    webView.loadUrl("javascript:onPhotoDataSuccess('" + objJson + "','"+param+"')");
                    
                }
            }
            break;
        // Builds the JSON by string concatenation, with every value written as a quoted string.
        // Latitude and longitude default to 0.0 and distance to 0 when missing. The longitude key
        // is written longtitude, which is the name the page receives.
        case REQUEST_CODE_SELECT_LOCATION: // 获取位置信息回调
            if (RESULT_OK == resultCode) {
                String title = data.getStringExtra("INTENT_ADDRESS_NAME");
                String detailAddress = data.getStringExtra("INTENT_ADDRESS_DETAIL");
                Double latitude = data.getDoubleExtra("INTENT_LATITUDE", 0.0);
                Double longitude = data.getDoubleExtra("INTENT_LONGITUDE", 0.0);
                int distance = data.getIntExtra("INTENT_DISTANCE", 0);
                ToastUtils.showToast(title);
                StringBuilder sb = new StringBuilder();
                sb.append("{ \"data\" : {");
                sb.append("\"title\":\""+title+"\",");
                sb.append("\"address\":\""+detailAddress+"\",");
                sb.append("\"latitude\":\""+latitude+"\",");
                sb.append("\"longtitude\":\""+longitude+"\",");
                sb.append("\"distance\":\""+distance+"\"");
                sb.append(" }, \"success\" : true }");
                Log.i("**TAG**", sb.toString());
                webView.loadUrl("javascript:" + NativeClientInterface.successFunction + "('" + sb + "')");
            }
            break;
        // parseResult gives null when the user cancels, which still answers WebView's callback;
        // clearing it lets the next chooser start.
        case REQUEST_SELECT_FILE:
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
            break;
        // Returns early when no older callback is pending. A cancelled pick or missing data is
        // reported as null.
        case FILECHOOSER_RESULTCODE:
            if (null == mUploadMessage)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
            break;
        // Result of the folder picker started from the download dialog with request code 1. A
        // chosen folder replaces downpath; on cancel downpath stays as before. In both cases the
        // dialog is reopened with the saved download fields.
        case 1:// 选择下载目录
            if (data != null) {
                downpath = data.getStringExtra("path");
            }
            MyDownloadStart(urlString, contentDisposition, contentLength, downpath);
            break;
        // Camera result. The image is decoded and Base64 encoded on a worker thread, and the
        // JavaScript call is posted back through webView.post because the WebView may only be used
        // on the UI thread. param is sent along as in the photo cases.
        case 2:// 打开照相机回调
            if (RESULT_OK == resultCode) {
                    final String imageCachePath = data.getStringExtra("Image_Cache_Path");
                    new Thread() {
                        @Override
                        public void run() {
                            
                            Bitmap bitmap = BitmapUtil.decodeFileInBound(imageCachePath, 640, 480);
                            String base64 = Base64BitmapUtil.bitmapToBase64(bitmap);
                            try {
                                webView.post(new Runnable() {//在UI线程中加载图片
                                    
                                    @Override
                                    public void run() {  
                                        webView.loadUrl("javascript:" + NativeClientInterface.successFunction + "('"+base64+"','"+param+"')");
                                    }    
                                });
                                
                            } catch (final Exception e) {
                                webView.post(new Runnable() {//在UI线程中加载图片
                                    
                                    @Override
                                    public void run() {      
                                        webView.loadUrl("javascript:" + NativeClientInterface.faileFunction + "('"+e.getMessage()+"')");
                                    }    
                                });
                                
                                Log.e("上传拍照图片失败", e.getMessage());
                            }
                        }
                    }.start();
             }
            break;
            default:
            break;
        }

    };

    /**
     * 文件路径
     */
    public String downpath;

    /**
     * 显示自定义对话框
     * @param urlString
     * @param contentDisposition
     * @param contentLength
     * @param downpath
     */
    public void MyDownloadStart(String urlString, String contentDisposition, long contentLength, String downpath) {
        
        // Stores the arguments in fields so the folder picker result can reopen the same download
        // dialog.
        this.urlString = urlString;
        this.contentDisposition = contentDisposition;
        this.contentLength = contentLength;
        this.downpath = downpath;
        //自定义对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The view set here is swapped at the end by setContentView for dialogView, the separately
        // inflated copy whose widgets get the listeners below.
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(getLayoutInflater().inflate(R.layout.item_down, null));
        //让AlertDialog可以弹出软键盘
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //让输入框获得焦点并弹出键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.item_down, null);
        //下载百分比进度加载
        final TextView tv_pro = (TextView) dialogView.findViewById(R.id.tv_pro);
        //文件名
        final EditText et_file_name = (EditText) dialogView.findViewById(R.id.et_file_name);
        //进度条
        final ProgressBar pbDownload = (ProgressBar) dialogView.findViewById(R.id.pbDownload);
        // A name already held in downBean wins over the incoming one, which keeps the user's edit
        // when the dialog is reopened after a folder change.
        et_file_name.setText(TextUtils.isEmpty(downBean.getFileName()) ? contentDisposition : downBean.getFileName());
        //文件大小
        final TextView tv_file_size = (TextView) dialogView.findViewById(R.id.tv_file_size);
        //文件保存路径
        final TextView tv_file_path = (TextView) dialogView.findViewById(R.id.tv_file_path);
        et_file_name.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit recomputes the save path. Without a chosen folder it uses
                // FileUtils.getUserFileRecvPath(name); otherwise it uses downpath + "/" + name, so
                // /sdcard/Docs and a.pdf give /sdcard/Docs/a.pdf. Clearing the text leaves the
                // previous name and path.
                if (s != null && !TextUtils.isEmpty(s)) {
                    if (downpath == null) {
                        downBean.setLoctionPath(FileUtils.getUserFileRecvPath(et_file_name.getText().toString()));
                    } else {
                        downBean.setLoctionPath(downpath + "/" + et_file_name.getText().toString());
                    }
                    tv_file_path.setText(downBean.getLoctionPath());
                    downBean.setFileName(s.toString());
                }
            }
        });
        tv_file_size.setText(FileUtils.formatFileSize(contentLength));
        // Sets the initial path with the same rule as the text watcher, so the dialog shows a path
        // before any edit.
        if (downpath == null) {
            downBean.setLoctionPath(FileUtils.getUserFileRecvPath(et_file_name.getText().toString()));
        } else {
            downBean.setLoctionPath(downpath + "/" + et_file_name.getText().toString());
        }
        tv_file_path.setText(downBean.getLoctionPath());
        //修改保存路径
        dialogView.findViewById(R.id.tv_modifi_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A path change is allowed only while the progress bar is at 0. It opens the
                // folder picker with request code 1 and closes this dialog; the result reopens it.
                if (pbDownload.getProgress() == 0) {
                    Intent intent = new Intent(getBaseContext(), FolderSelectActivity.class);
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                } else {
                    ToastUtils.showToast("正在下载不能修改路径");
                }
            }
        });
        //取消
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //确认
        dialogView.findViewById(R.id.tv_confim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String filename = et_file_name.getText().toString();
                // Progress 0 is taken to mean no download has started; the transfer writes to the
                // path held in downBean at the moment of confirmation.
                if (pbDownload.getProgress() == 0) {
                    PartDownloadUtils.download(filename, urlString, downBean.getLoctionPath(), contentLength, new DownloadUtils.DownloadListener() {

                        @Override
                        public void downloading(final int progress) {
                            // Progress callbacks are moved onto the UI thread before the bar and
                            // the percent text are updated.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (pbDownload != null) {
                                        pbDownload.setProgress(progress);
                                        tv_pro.setText(progress + "%");
                                    }
                                }
                            });
                        }

                        @Override
                        public void success(String id) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtils.showToast("下载成功");
                                }
                            });

                            try {
                                String path = downBean.getLoctionPath();
                                create(et_file_name.getText().toString(),path);
                            } catch (Exception e) {
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void failed(String errormsg) {
                            // On failure only a toast is shown and the dialog is closed; nothing
                            // else is cleaned up here.
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    ToastUtils.showToast("下载失败");
                                }
                            });
                            dialog.dismiss();
                        }
                    });
                }else{
                    ToastUtils.showToast("已经在下载");
                }
            }
        });
        dialog.setContentView(dialogView);
    }

    /**
     * Posts an auto-cancelling notification titled with the file name and showing the full path;
     * tapping it opens FolderSelectActivity at the file's parent folder. It always uses id 1, so
     * each download's notification replaces the previous one. A path with no parent makes the File
     * constructor throw, and the caller's catch then drops the notification.
     */
    private void create(String filename,String path) {

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        File file = new File(path);
        File parentFlie = new File(file.getParent());
        Intent intent = FolderSelectActivity.createIntent(this, parentFlie.getAbsolutePath());
        PendingIntent pendingIntent = PendingIntent.getActivity(AppContainerActivity.this, 0, intent, 0);
        Notification notification = new NotificationCompat.Builder(AppContainerActivity.this).setContentTitle(filename).setContentText(path)
                .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.icon_launch).setAutoCancel(true).build();
        manager.notify(1, notification);

    }


    /**
     * Adds a record keyed by md5 only when FileDAO has none, with 0 percent and the current time
     * as both creation and download time. The extension is the lowercased text after the last ".",
     * so Report.PDF gives pdf, and a name without a dot gives the whole name lowercased. A failure
     * while deriving the extension leaves it unset.
     */
    private void saveVO(String md5, String name, Long size, String from) {
        FileVO vo = FileDAO.getFile(md5);
        if (vo == null) {
            vo = new FileVO();
            vo.setCreateTime(System.currentTimeMillis());
            try {
                String extension = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
                vo.setExtension(extension);

            } catch (Exception e) {
            }
            
            vo.setFid(md5);
            vo.setName(name);
            vo.setPercent(0);
            vo.setSize(size);
            vo.setDetail(from);
            vo.setDownloadTime(System.currentTimeMillis());
            FileDAO.addFile(vo);
        }
    }

    /**
     * 下载路径
     */
    public String urlString = "";
    /**
     * Holds the file name passed to MyDownloadStart, not a raw header, despite the field's name.
     */
    public String contentDisposition = "";
    /**
     * Boxed value that is unboxed when passed back into MyDownloadStart after a folder is chosen;
     * it is set by the first call to MyDownloadStart.
     */
    public Long contentLength;
    /**
     * 下载文件
     */
    private final DownBean downBean = new DownBean();
}
