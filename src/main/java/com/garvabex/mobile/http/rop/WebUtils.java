/*
 * Sends form-encoded GET or POST requests with HttpURLConnection and returns the body as a UTF-8
 * string. Both paths build the query with buildQuery and open a connection with fixed timeouts.
 * They read the response through readResponse and disconnect in a finally block. Non-2xx statuses
 * and network errors reach the caller as IOException.
 */
package com.garvabex.mobile.http.rop;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * ROP 服务的 HTTP 请求（表单 GET/POST，UTF-8）。
 */
public class WebUtils {

    /**
     * Milliseconds: 15 s to connect and 30 s per read.
     */
    private static final int CONNECT_TIMEOUT = 15000;

    private static final int READ_TIMEOUT = 30000;

    public static String doGet(String url, Map<String, String> params) throws IOException {
        String query = buildQuery(params, Constants.CHARSET_UTF8);
        HttpURLConnection conn = open(buildGetUrl(url, query), "GET");
        try {
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static String doPost(String url, Map<String, String> params) throws IOException {
        String query = buildQuery(params, Constants.CHARSET_UTF8);
        HttpURLConnection conn = open(url, "POST");
        try {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=" + Constants.CHARSET_UTF8);
            OutputStream out = conn.getOutputStream();
            out.write(query.getBytes(Constants.CHARSET_UTF8));
            // The body must be written and closed before getResponseCode, which sends the request
            // and waits for the reply.
            out.close();
            return readResponse(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 拼成 name=value&...，名和值按 charset 编码；值为 null 的参数不拼入（空串照拼，与签名一致）。
     */
    public static String buildQuery(Map<String, String> params, String charset) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params == null) {
            return query.toString();
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // An empty name or a null value is skipped, while an empty value is kept: {a="",
            // b=null} gives a=.
            if (StringUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            // URLEncoder produces form encoding, so a space becomes + and non-ASCII text is
            // percent-encoded in the given charset.
            query.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                    .append(URLEncoder.encode(entry.getValue(), charset));
        }
        return query.toString();
    }

    public static String buildGetUrl(String url, String query) {
        if (StringUtils.isEmpty(query)) {
            return url;
        }
        if (url.indexOf('?') < 0) {
            return url + "?" + query;
        }
        return url.endsWith("?") || url.endsWith("&") ? url + query : url + "&" + query;
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    /**
     * 非 2xx 的响应抛出 IOException。
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // The status check comes before getInputStream, which would itself throw for error
        // statuses; here the code and reason phrase go into the message.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return new String(out.toByteArray(), Constants.CHARSET_UTF8);
        } finally {
            in.close();
        }
    }
}
