/*
 * Shows and hides the soft keyboard through the activity's InputMethodManager, either for the view
 * that currently has focus or for a view passed in, and reports whether the input method is
 * active.
 */
package com.garvabex.eim.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 此类描述的是：软键盘显示隐藏控制工具
 *
 */
public class WindowUtil {

    public static void hideSoftInputFormDismiss(Activity context) {
        // Does nothing for a null activity or when no view has focus, since the window token comes
        // from the focused view.
        if (context != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = context.getCurrentFocus();
            if (view != null) {
                IBinder windowToken = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    public static void showSoftInputFormDismiss(Activity context) {
        if (context != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = context.getCurrentFocus();
            if (view != null) {
                // Flag 0 asks to show the keyboard without the implicit or forced options.
                inputMethodManager.showSoftInput(view, 0);
            }
        }
    }

    /**
     * 输入法是否激活状态
     *
     * @param context
     * @return
     */
    public static boolean isActiveSoftInput(Activity context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
        // isActive with no argument reports whether any view is active in the input method, not
        // only this activity's; the activity must be non-null here.
        return inputMethodManager.isActive();
    }

    /**
     * 隐藏指定View所在窗口的软键盘
     *
     * @param context
     * @param view
     */
    public static void hideSoftInputFormDismiss(Activity context, View view) {
        // Unlike the one-argument version there are no null checks: both activity and view must be
        // non-null.
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = view.getWindowToken();
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);

    }
}
