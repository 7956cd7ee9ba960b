/*
 * Lets page scripts close the activity and show or hide one native view under the name "JSPhone".
 * Native code can also refresh the page or hand it the web root. The view to toggle must be set
 * from native code, by id or by reference, before setVisible has any effect. WEB_ROOT_URL joins a
 * content prefix to the web cache path, and WebViewClientJS strips the same prefix when it serves
 * files from that folder.
 */
package com.garvabex.mobile.http.web;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.garvabex.mobile.common.BasePath;
import com.garvabex.mobile.common.Tools;

/**
 * 手机接口
 * 
 */
public class JSPhone extends JSInterface {
    /** 命名空间名称 */
    public static final String NAME = "JSPhone";

    /** WEB根路径 */
    public static final String WEB_ROOT_URL = "content://com.garvabex.mobile.eimui" + BasePath.getWebCachePath();

    /** 可见view */
    private View mVisibleView;

    /**
     * 根据命名空间名称获取当前js交互类名称
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Calls a page function named refresh. The method is not annotated, so only native code
        // can reach it.
        mWebView.loadUrl("javascript:refresh()");
    }

    /**
     * 返回，关闭当前界面
     */
    @JavascriptInterface
    public void back() {
        mContext.finish();
    }

    /**
     * 设置状态显示
     * 
     * @param visible 是否显示
     */
    @JavascriptInterface
    public void setVisible(final String visible) {
        // Does nothing until a view has been set, or when the argument is empty.
        if (mVisibleView != null && !TextUtils.isEmpty(visible)) {
            // Script calls do not arrive on the main thread, so the visibility change is posted to
            // the view. Only the exact strings "visible" and "gone" change anything.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (visible.equals("visible")){
                        mVisibleView.setVisibility(View.VISIBLE);
                    } else if (visible.equals("gone")){
                        mVisibleView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 设置可见的View
     * @param id int
     */
    public void setVisibleView(int id) {
        // The id is looked up in the activity's current layout, so this must run after its content
        // view is set; an unknown id leaves the field null.
        mVisibleView = mContext.findViewById(id);
    }

    /**
     * 设置可见的View
     * 
     * @param view View
     */
    public void setVisibleView(View view) {
        mVisibleView = view;
    }

    /**
     * 获取根目录的路径
     * 
     * @param sucss sucss
     * @param fail fail
     */
    public void getRootPath(String sucss , String fail) {
        if (Tools.getSDKVision() > 19) {
            // 先加载一个空链接
            mWebView.loadUrl("");
        }
        // The root URL is wrapped as a single-quoted argument to the page's success function.
        String s = "('" + WEB_ROOT_URL + "')";
        mWebView.loadUrl("javascript:" + sucss + s);
    }
}
