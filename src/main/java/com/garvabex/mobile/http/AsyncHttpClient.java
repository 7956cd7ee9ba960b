package com.garvabex.mobile.http;

import android.content.Context;

/**
 * 异步 HTTP 客户端，交给 android-async-http 完成。
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

    /**
     * 取消 context 发起的全部请求（正在进行的也中断）。
     */
    public void cancelRequests(Context context) {
        cancelRequests(context, true);
    }
}
