/*
 * Stores settings per signed-in user in the app's default SharedPreferences by suffixing every key
 * with "_" and the current user id, so one key holds separate values for each account. Each
 * accessor first calls startEditing, which opens the preferences once and keeps them in a static
 * field. Writes use commit, which saves synchronously; string sets are flattened into one
 * ";"-joined string. The getters swallow exceptions and hand back the caller's default.
 */
package com.garvabex.eim.framework.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garvabex.eim.framework.EimCloud;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地设置
 *
 */

public class UserConfig {
    /** 偏好设置 */
    static SharedPreferences mPrefs;

    /** 当前用户ID，用作键的后缀
     * @return */
    static String getUserId() {
        return EimCloud.getUserId();
    }

    /**
     * Only loads the preferences lazily and starts no editor; it must run before mPrefs is used.
     */
    static void startEditing() {
        if (mPrefs == null) {
            mPrefs = PreferenceManager.getDefaultSharedPreferences(EimCloud.getContext());
        }
    }

    /**
     * 删除key对应的键值对数据
     *
     * @param key
     */
    public static void removeKey(String key) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        // Key "theme" for user "u1" becomes "theme_u1"; a null user id gives "theme_null".
        mSharedEditor.remove(key + "_" + getUserId());
        mSharedEditor.commit();
    }

    /**
     * 设置对应key 的字符值
     *
     * @param key
     * @param value
     */
    public static void setString(String key, String value) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        mSharedEditor.putString(key + "_" + getUserId(), value);
        mSharedEditor.commit();
    }

    /**
     * 获取对应key的值
     *
     * @param key
     * @param value
     * @return
     */
    public static String getString(String key, String value) {
        startEditing();
        try {
            // A value stored under the same key with another type throws ClassCastException, which
            // is caught so the default comes back.
            value = mPrefs.getString(key + "_" + getUserId(), value);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 获取对应key的值
     *
     * @param key
     * @param value
     * @return
     */
    public static Set<String> getStringSet(String key, Set<String> value) {
        startEditing();
        try {
            // Reads the joined string and splits on ";", dropping empty pieces: "a;;b" gives {a,
            // b}, and an item holding ";" reads back as several items.
            String[] members = mPrefs.getString(key + "_" + getUserId(), "").split(";");
            Set<String> vs = new HashSet<String>();
            for (String item : members) {
                if (item.length() != 0) {
                    vs.add(item);
                }
            }
            // An empty result keeps the caller's default, so a set saved as empty reads back as
            // that default.
            if (vs.size() != 0) {
                value = vs;
            }

        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 设置对应key的值
     *
     * @param key
     * @param value
     */
    public static void setStringSet(String key, Set<String> value) {
        try {
            startEditing();
            SharedPreferences.Editor mSharedEditor = mPrefs.edit();
            String setStr = "";
            int count = 0;
            // Joins items with ";" between them and none at the end, in the set's iteration order;
            // a null set is saved as "".
            if (value != null) {
                for (String i : value) {
                    setStr += i;
                    count++;
                    if (count < value.size()) {
                        setStr += ";";
                    }
                }

            }
            mSharedEditor.putString(key + "_" + getUserId(), setStr);
            mSharedEditor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * 设置对应key 的整值
     *
     * @param key
     * @param value
     */
    public static void setInteger(String key, int value) {
        startEditing();
        SharedPreferences.Editor mSharedEditor = mPrefs.edit();
        mSharedEditor.putInt(key + "_" + getUserId(), value);
        mSharedEditor.commit();
    }

    /**
     * 获取对应key的值
     *
     * @param key
     * @param value
     * @return
     */
    public static Integer getInteger(String key, Integer value) {
        startEditing();
        try {
            // The Integer default is unboxed for getInt, so a null default throws
            // NullPointerException here; it is caught and null is returned.
            value = mPrefs.getInt(key + "_" + getUserId(), value);
        } catch (Exception e) {
        }
        return value;
    }
}
