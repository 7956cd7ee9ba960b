/*
 * Replaces the WebView's JavaScript alert and confirm with native AlertDialogs built on the given
 * context, completing the page's JsResult from the dialog buttons.
 */
package com.garvabex.mobile.http.web;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 页面的 alert 和 confirm 用原生对话框显示。
 */
public class WebChromeClientJS extends WebChromeClient {

    /**
     * Used to build the dialogs, so it must be a context that can show windows, such as an
     * Activity.
     */
    protected Context mContext;

    public WebChromeClientJS(Context context) {
        mContext = context;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Non-cancelable, so the dialog can only close through a button, and each button completes
        // the JsResult the page is waiting on.
        new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).show();
        // True tells the WebView that the client shows the dialog itself and will confirm or
        // cancel the result.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(mContext).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).show();
        return true;
    }
}
