/*
 * Static helpers for density conversion, screen size, pressed-state colours and backgrounds, MD5
 * hex digests, and looking up a MIME type from a URL's file extension. The MIME map is filled once
 * in the static initializer with lowercase extensions. findMIME depends on this, because it
 * lowercases the extension before the lookup.
 */
package com.garvabex.mobile.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

/**
 * 常用工具：尺寸换算、屏幕大小、按下状态的颜色和背景、MD5、MIME 类型。
 */
public class Tools {

    /**
     * Keys are lowercase extensions without the dot; several extensions may share one type.
     */
    private static final HashMap<String, String> MIME = new HashMap<String, String>();

    static {
        MIME.put("html", "text/html");
        MIME.put("htm", "text/html");
        MIME.put("js", "application/javascript");
        MIME.put("css", "text/css");
        MIME.put("json", "application/json");
        MIME.put("txt", "text/plain");
        MIME.put("xml", "text/xml");
        MIME.put("png", "image/png");
        MIME.put("jpg", "image/jpeg");
        MIME.put("jpeg", "image/jpeg");
        MIME.put("gif", "image/gif");
        MIME.put("svg", "image/svg+xml");
        MIME.put("ico", "image/x-icon");
        MIME.put("woff", "application/font-woff");
        MIME.put("ttf", "application/x-font-ttf");
        MIME.put("mp3", "audio/mpeg");
        MIME.put("mp4", "video/mp4");
    }

    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5px.
        return (int) (dp * scale + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    /**
     * @return {宽, 高}，单位像素
     */
    public static int[] getScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static int getSDKVision() {
        return Build.VERSION.SDK_INT;
    }

    public static ColorStateList createColorStateList(int normal, int pressed) {
        // The first matching state set wins and an empty set matches everything, so the pressed
        // entry must come before the default.
        int[][] states = new int[][] { { android.R.attr.state_pressed }, {} };
        return new ColorStateList(states, new int[] { pressed, normal });
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable pressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
        // Added last for the same reason: the empty state set would otherwise shadow the pressed
        // one.
        drawable.addState(new int[] {}, normal);
        return drawable;
    }

    /**
     * @return 32 位小写十六进制的 MD5
     */
    public static String toMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // Masking with 0xff makes the byte unsigned and %02x pads it, so 0x0a becomes 0a
                // and the result is always 32 characters.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 按地址的扩展名（去掉 ? 和 # 之后的部分）找 MIME 类型，找不到返回 null。
     */
    public static String findMIME(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a directory name, as in dir.v1/file, so such
        // paths have no extension.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        // For example a/b.PNG?x=1#top is cut to a/b.PNG, and the extension PNG is lowercased and
        // maps to image/png.
        return MIME.get(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
