/*
 * Builds request signatures. Parameter names are sorted, and each name and value is appended
 * between two copies of the secret. The SHA-1 of that UTF-8 text is returned as uppercase hex.
 * getSignedParams uses this to produce the common request parameters with their signature.
 */
package com.garvabex.mobile.http.rop;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Esp 请求签名：参数名排序后按 secret + 名值... + secret 拼接，取 SHA-1 的大写十六进制。
 */
public class EspUtils {

    /**
     * 签名全部参数。
     */
    public static String sign(Map<String, String> paramValues, String secret) {
        return sign(paramValues, null, secret);
    }

    /**
     * 签名除 ignoreParamNames 以外的参数。
     */
    public static String sign(Map<String, String> paramValues, List<String> ignoreParamNames, String secret) {
        // Copied so that removing ignored names does not alter the caller's map.
        List<String> paramNames = new ArrayList<String>(paramValues.keySet());
        if (ignoreParamNames != null) {
            paramNames.removeAll(ignoreParamNames);
        }
        // Sorting by name makes the signature independent of map order; for {b=2, a=1} and secret
        // s the signed text is sa1b2s.
        Collections.sort(paramNames);
        StringBuilder sb = new StringBuilder();
        sb.append(secret);
        for (String paramName : paramNames) {
            // A null value is appended as the text null, and an empty value adds only the name.
            sb.append(paramName).append(paramValues.get(paramName));
        }
        sb.append(secret);
        return toHex(sha1(sb.toString()));
    }

    /**
     * 生成带签名的公共参数：appKey、timestamp、nonce、locale 和 sign。
     */
    public static Map<String, String> getSignedParams(Context context, String appKey, String secret) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constants.PARAMETERNAME_APPKEY, appKey);
        params.put(Constants.PARAMETERNAME_TIMESTAMP, TimeCache.readTime(context));
        // A random UUID without dashes, 32 hex characters.
        params.put(Constants.PARAMETERNAME_NONCE, UUID.randomUUID().toString().replaceAll("-", ""));
        params.put(Constants.PARAMETERNAME_LOCALE, Locale.SIMPLIFIED_CHINESE.toString());
        // Computed before sign is put, so the signature covers only the four other entries.
        params.put(Constants.PARAMETERNAME_SIGN, sign(params, secret));
        return params;
    }

    private static byte[] sha1(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(data.getBytes(Constants.CHARSET_UTF8));
        } catch (NoSuchAlgorithmException e) {
            throw new EspException(e);
        } catch (UnsupportedEncodingException e) {
            throw new EspException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String hex = Integer.toHexString(b & 0xff);
            // Pads single-digit bytes so each byte gives two characters and a SHA-1 gives 40.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase(Locale.US));
        }
        return sb.toString();
    }
}
