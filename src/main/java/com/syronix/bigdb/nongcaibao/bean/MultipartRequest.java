/*
 * Volley POST request whose body is the multipart bytes of its own MultipartEntity: callers fill
 * that entity through getMultiPartEntity before the request is sent, Volley then reads the content
 * type and body from it, and the reply is decoded to a string and handed to the success listener.
 */
package com.syronix.bigdb.nongcaibao.bean;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.syronix.bigdb.nongcaibao.utils.RequestUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 上传文件的 POST 请求：请求体由 getMultiPartEntity() 填写，应答按 UTF-8 读成字符串
 */
public class MultipartRequest extends Request<String> {

    /**
     * One entity per request, created with it; its boundary is fixed here and reused by both
     * getBodyContentType and getBody.
     */
    private final MultipartEntity mMultiPartEntity = new MultipartEntity();
    private final Response.Listener<String> mListener;

    /** Without an error listener a failed upload is dropped silently. */
    public MultipartRequest(String url, Response.Listener<String> listener) {
        this(url, listener, null);
    }

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mListener = listener;
    }

    public MultipartEntity getMultiPartEntity() {
        return mMultiPartEntity;
    }

    @Override
    public String getBodyContentType() {
        return mMultiPartEntity.getContentType();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return mMultiPartEntity.toByteArray();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return RequestUtil.addHeaders();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Decodes the raw reply as UTF-8; the fallback to the platform charset only runs if
            // UTF-8 were unsupported.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        // Cache metadata comes from the reply headers, so Volley caching follows what the server
        // sends.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
