package com.garvabex.mobile.http;

/**
 * 请求参数（含上传文件）。
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
