/*
 * Stores and reads single values in one private preferences file, choosing the typed setter or
 * getter from the runtime type of the value or default. clear wipes everything; clearData wipes
 * everything but keeps the first-launch flag.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取：按默认值的类型读写
 */
public class SPUtils {

    /** 保存在手机里面的文件名 */
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including null, is stored as its String.valueOf text. So null
            // becomes the string null, which StrUtil.isEmpty treats as empty.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * The default's type must match how the key was stored, or SharedPreferences throws
     * ClassCastException. A null or unsupported default returns null.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return null;
    }

    /** 清除所有数据 */
    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }

    /** 退出登录：清除用户数据，保留首次启动标记 */
    public static void clearData(Context context) {
        boolean isFirst = (Boolean) get(context, "isFirst", true);
        // The editor runs clear before the puts regardless of call order, so the saved flag
        // survives.
        sp(context).edit().clear().putBoolean("isFirst", isFirst).apply();
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
