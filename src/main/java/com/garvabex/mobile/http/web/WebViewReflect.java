/*
 * Looks up two WebSettings database methods by reflection once, in a lazily created singleton, and
 * invokes them only when the lookup succeeded. Where a method is not present, the calls do
 * nothing. Setting a path first enables the database and continues only if that call succeeded.
 */
package com.garvabex.mobile.http.web;

import android.webkit.WebSettings;

import com.garvabex.mobile.common.ELog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WebViewReflect
{
    private static final String TAG = "WebViewReflect";
    private static WebViewReflect mWebViewReflect;

    /**
     * Created on first call; later calls return the same instance and do not repeat the reflection
     * lookup.
     */
    public static WebViewReflect getInstance()
    {
        if (mWebViewReflect == null)
        {
            mWebViewReflect = new WebViewReflect();
        }
        return mWebViewReflect;
    }

    private WebViewReflect()
    {
        inintMethod();
    }

    private void inintMethod()
    {
        try
        {
            // If this lookup throws, the path lookup below is never attempted, and both fields
            // stay null.
            mSetDatabaseEnabled =
                WebSettings.class.getMethod("setDatabaseEnabled", boolean.class);
            mSetDatabasePath =
                WebSettings.class.getMethod("setDatabasePath", String.class);

        }
        catch (NoSuchMethodException e)
        {
            ELog.e(TAG, e.toString());
        }
    }

    private Method mSetDatabaseEnabled;
    private Method mSetDatabasePath;

    // 是否启用 H5 Web SQL 数据库
    public boolean setDatabaseEnabled(WebSettings setting, boolean enable)
    {
        // Returns true only when the reflected call ran without throwing; failures are printed and
        // reported as false.
        boolean isSuccess = false;
        if (mSetDatabaseEnabled != null)
        {
            try
            {
                mSetDatabaseEnabled.invoke(setting, enable);
                isSuccess = true;
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    public void setDatabasePath(WebSettings setting, String dbPath)
    {
        // Enabling the database is required first; if it fails, or the path method was not found,
        // the path is not set.
        if (setDatabaseEnabled(setting, true) && mSetDatabasePath != null)
        {
            try
            {
                mSetDatabasePath.invoke(setting, dbPath);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (InvocationTargetException e)
            {
                e.printStackTrace();
            }
        }
    }
}
