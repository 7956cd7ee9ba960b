/*
 * Configures a WebView's settings, clients and database path, and keeps a name-keyed registry of
 * JSInterface objects exposed to page scripts. init must run before setDatabasePath, because init
 * fetches the WebSettings object that it uses. Binding calls init on the interface with the view
 * and activity and then adds it to the page. Removal detaches it again with nulls.
 */
package com.garvabex.mobile.http.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garvabex.mobile.common.BasePath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class WebViewSettiingMagager
{
    private static final String TAG = "WebViewSettiingMagager";
    private Activity mContext;
    private WebView mWebView;
    private WebSettings mWebSettings;
    private String mDBCachePath = "";
    /**
     * Mirrors the interfaces currently added to the WebView, keyed by the name scripts use.
     */
    private HashMap<String, JSInterface> mCacheInterface = new HashMap<String, JSInterface>();

    public WebViewSettiingMagager(Activity act, WebView webview)
    {
        mContext = act;
        mWebView = webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void init()
    {
        mWebSettings = mWebView.getSettings();
        // Web SQL data goes under the package cache path in web_database/.
        String cachePath =
            BasePath.getPackageCachePath() + "web_database/";
        setDatabasePath(cachePath);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setBuiltInZoomControls(false);// 是否显示缩放按钮，默认false
        setWebViewClient(new WebViewClientJS());
        mWebView.setWebChromeClient(new WebChromeClientJS(mContext));
    }

    public void setWebViewClient(WebViewClientJS webclient)
    {
        mWebView.setWebViewClient(webclient);
    }

    /**
     * Reapplied only when the path changes. The field starts empty, so the first non-empty path is
     * always applied.
     */
    public void setDatabasePath(String path)
    {
        if (!mDBCachePath.equals(path))
        {
            mDBCachePath = path;
            WebViewReflect.getInstance().setDatabasePath(mWebSettings,
                mDBCachePath);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void bindJSInterface(JSInterface js)
    {
        // The same object is bound only once. An interface with an empty name is registered under
        // its toString value. A different object with an existing name replaces the map entry.
        if (!mCacheInterface.containsValue(js))
        {
            String name = js.getName();
            if (TextUtils.isEmpty(name))
            {
                name = js.toString();
            }
            mCacheInterface.put(name, js);
            js.init(mWebView, mContext);
            mWebView.addJavascriptInterface(js, name);
        }
    }

    public void bindJSInterfaces(ArrayList<JSInterface> jsList)
    {
        if (jsList == null || jsList.size() == 0)
        {
            return;
        }
        for (JSInterface js : jsList)
        {
            bindJSInterface(js);
        }
    }

    @SuppressLint("NewApi")
    public void removeJSInterface(String name)
    {
        // Unknown names are ignored. Known ones are removed from the page, detached with
        // init(null, null), and dropped from the registry.
        if (mCacheInterface.containsKey(name))
        {
            mWebView.removeJavascriptInterface(name);
            JSInterface js = mCacheInterface.get(name);
            js.init(null, null);
            mCacheInterface.remove(name);
        }
    }

    public void clearJSInterface()
    {
        // 复制一份名称，避免遍历时修改集合
        Set<String> namelist = new HashSet<String>(mCacheInterface.keySet());
        for (String name : namelist)
        {
            removeJSInterface(name);
        }
    }

    /**
     * Returns null when nothing is bound under the name.
     */
    public JSInterface getJSInterface(String name)
    {
        return mCacheInterface.get(name);
    }
}
