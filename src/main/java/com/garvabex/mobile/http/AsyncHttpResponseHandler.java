package com.garvabex.mobile.http;

/**
 * 异步请求的回调：onSuccess(int, Header[], byte[]) 和 onFailure(int, Header[], byte[], Throwable)。
 */
public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {
}
