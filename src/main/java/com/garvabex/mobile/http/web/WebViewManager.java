/*
 * Sets up a WebView by pairing a settings manager, which configures the view and holds its
 * JavaScript interfaces, with a download manager that prepares cached web resources. It also
 * exposes page-loading calls and sends activity results back to the page. The constructors call
 * init, which configures settings before starting the asset load. The hosting Activity must
 * forward onActivityResult, so that camera, photo-picker, QR and video results reach the
 * JavaScript side through the registered JSCamera interface.
 */
package com.garvabex.mobile.http.web;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.garvabex.mobile.common.BasePath;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewManager
{
    private WebView mWebView;
    private Activity mContext;

    public WebViewDownloadManager getDownloadManager()
    {
        return mDownloadManager;
    }

    public WebViewSettiingMagager getSettingManager()
    {
        return mSettingManager;
    }

    private WebViewSettiingMagager mSettingManager;
    private WebViewDownloadManager mDownloadManager;

    /**
     * Cache directory used as the base, so relative links in loaded HTML resolve to cached
     * resource files.
     */
    private static final String BASE_URL = BasePath.getWebCachePath();
    private static final String TAG = "WebViewManager";

    /**
     * Passes an empty server URL, which turns off update queries in the download manager.
     */
    public WebViewManager(Activity act, WebView webview)
    {
        this(act, webview, "", "");
    }

    public WebViewManager(Activity act, WebView webview, String serUrl, String domainName)
    {
        mWebView = webview;
        mContext = act;

        init(serUrl, domainName);
    }

    /**
     * Each call builds new managers; settings are initialized first, then the asset load is posted
     * to the background thread.
     */
    public void init(String serUlr,String domainName)
    {
        mSettingManager = new WebViewSettiingMagager(mContext, mWebView);
        mSettingManager.init();

        mDownloadManager = new WebViewDownloadManager(mContext, serUlr, domainName);
        mDownloadManager.loadAssetFile();
    }

    public void loadUrl(String url)
    {
        mWebView.loadUrl(url);
    }

    /**
     * The argument is passed as the page's HTML content, not fetched as a URL.
     */
    public void loadDataWithBaseURL(String url)
    {
        mWebView.loadDataWithBaseURL(BASE_URL, url, "text/html", "utf-8",
            null);
    }

    public void bindJSInterface(JSInterface js)
    {
        mSettingManager.bindJSInterface(js);
    }

    public JSInterface getJSInterface(String name)
    {
        return mSettingManager.getJSInterface(name);
    }

    /**
     * Registers the four built-in interfaces, each under the name the settings manager derives
     * from it.
     */
    public void bindDefaultJSInterface()
    {
        bindJSInterface(new JSPhone());
        bindJSInterface(new JSHttp());
        bindJSInterface(new JSCamera());
        bindJSInterface(new JSMedia());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mCallback.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps each request code to the JS method name that receives the result. A cancelled result or
     * missing data reports "failure" with success false.
     */
    public Callback mCallback = new Callback()
    {
        @Override
        public void onActivityResult(int requestCode, int resultCode,
            Intent data)
        {
            JSCamera jsCamera = (JSCamera) getJSInterface("JSCamera");
            String methodName = null;
            String result = null;
            boolean success = false;
            if (requestCode == JSCamera.REQUEST_QRCODE)
            {
                methodName = "qrCodeResult";
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    // The QR result text is read from the "data" extra.
                    result = data.getStringExtra("data");
                    success = true;
                }
                else
                {
                    result = "failure";
                    success = false;
                }
            }
            else if (requestCode == JSCamera.REQUEST_CHOOSEPHOTO)
            {
                methodName = "choosePhoto";
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    success = true;
                    ArrayList<String> imageList = new ArrayList<>();
                    ArrayList<String> videoList = new ArrayList<>();
                    // Image and video paths come from separate string-list extras.
                    imageList.addAll(data.getStringArrayListExtra("#IMAGE#"));
                    videoList.addAll(data.getStringArrayListExtra("#VIDEO#"));
                    // Result shape: {"photo":[...],"video":[...]}.
                    JSONObject json = new JSONObject();
                    JSONArray jsonImage = new JSONArray(imageList);
                    JSONArray jsonVideo = new JSONArray(videoList);
                    try
                    {
                        json.put("photo", jsonImage);
                        json.put("video", jsonVideo);
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    result = json.toString();
                }
                else
                {
                    success = false;
                    result = "failure";
                }
            }
            //调用系统拍照
            else if (requestCode == JSCamera.REQUEST_TAKEPHOTO)
            {
                methodName = "takePhoto";
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    success = true;
                    // The photo's file path is read from the "Image_Cache_Path" extra.
                    result = data.getStringExtra("Image_Cache_Path");
                }
                else
                {
                    success = false;
                    result = "failure";
                }
            }
            //调用系统视频
            else if(requestCode == JSCamera.REQUEST_TAKEVIDEO)
            {
                // The video result is delivered to the page under the method name takePhoto.
                methodName = "takePhoto";
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                   Uri vedioUri = data.getData();
                   // Resolves the returned content URI to a file path through the DATA column. A
                   // null cursor, an empty cursor or a missing column leaves result null and
                   // success false.
                   Cursor cursor = mContext.getContentResolver().query(vedioUri, null, null, null, null);  
                   if (cursor != null) {
                       if (cursor.moveToNext()) {  
                           int dataIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                           if (dataIndex >= 0) {
                               result = cursor.getString(dataIndex);
                               success = true;
                           }
                       }  
                       cursor.close();
                   }
                     
                }
                else
                {
                    success = false;
                    result = "failure";
                }
                
            }
            // Results are dropped when no JSCamera is bound. Request codes other than these four
            // leave methodName null, and they are still passed on.
            if (jsCamera != null)
            {
                jsCamera.resultCode(methodName, result, success);
            }

        }

    };
}
