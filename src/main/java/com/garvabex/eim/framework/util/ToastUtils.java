/*
 * Shows short on-screen messages. The two text methods share one lazily created static Toast built
 * on the application context from EimCloud, and they are synchronized on the class so only one
 * thread creates or updates it at a time. showToastBelow instead builds a fresh Toast holding a
 * custom view, placed under an anchor view using a title-bar height computed once and cached; it
 * does not show it, so the caller must call show on the returned Toast.
 */
package com.garvabex.eim.framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.garvabex.eim.framework.EimCloud;

/**
 * Toast工具类
 */
@SuppressLint("ShowToast")
public class ToastUtils {

    private static Toast toast = null;

    /**
     * 复用同一个Toast显示文本（长时间）
     * @param text
     */
    public synchronized static void showToast(String text) {
        Context context = EimCloud.getContext();
        if (toast == null) {
            // Whichever show method runs first creates the shared toast, and the other method then
            // reuses it with its own duration.
            toast = new Toast(context);
            // 保证View和Text里不为null
            toast.setView(Toast.makeText(context, "", android.widget.Toast.LENGTH_LONG).getView());
        }
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setText(text);
        toast.show();
    }

    /**
     * 复用同一个Toast显示文本（短时间）
     * @param text
     */
    public synchronized static void showShortToast(String text) {
        Context context = EimCloud.getContext();
        if (toast == null) {
            toast = new Toast(context);
            // 保证View和Text里不为null
            toast.setView(Toast.makeText(context, "", android.widget.Toast.LENGTH_SHORT).getView());
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.show();
    }

    /** 标题栏高度 */
    private static int titleBarHeight;

    /**
     * 显示Toast到anchor锚点之下
     *
     * @param v  锚点view
     * @param custom  自定义View
     * @return
     */
    public static Toast showToastBelow(View v, View custom) {
        // The cached height must be filled before the offset below is computed.
        initTitleBarHeight(v);
        Toast toast = new Toast(v.getContext().getApplicationContext());
        // The y offset is the anchor's bottom edge, relative to its parent, plus the cached
        // title-bar height, e.g. 120 + 96 = 216 px from the top.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, v.getBottom() + titleBarHeight);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(custom);
        return toast;
    }

    /**
     * 初始化标题栏高度
     * @param v
     */
    private static void initTitleBarHeight(View v) {
        // 0 means not yet computed, so a result of 0 is worked out again on the next call.
        if (titleBarHeight == 0) {
            Rect frame = new Rect();
            // The cast throws ClassCastException if the view's context is not an Activity.
            Window window = ((Activity) v.getContext()).getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(frame);
            int statusBarHeight = frame.top;
            int contentTop = window.findViewById(android.R.id.content).getTop();
            // statusBarHeight是上面状态栏的高度，contentTop是包括标题栏的布局高度
            // 有的时候可能不需要显示title，那么contentTop就是等于statusBarHeight了
            // 此时直接将contentTop赋值给titleBarHeight
            if (contentTop > statusBarHeight) {
                // E.g. a status bar of 50 and a content top of 146 give 96.
                titleBarHeight = contentTop - statusBarHeight;
            } else {
                titleBarHeight = contentTop;
            }
        }
    }
}
