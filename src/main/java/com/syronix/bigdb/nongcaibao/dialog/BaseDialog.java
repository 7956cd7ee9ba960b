/*
 * Dialog base class. Its alpha-and-gravity constructor removes the title, makes the window
 * background transparent, and sets the position and dim amount. The one-argument form uses a dim
 * of 0.5 and centre gravity; the other two constructors only keep the context.
 */
package com.syronix.bigdb.nongcaibao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 对话框基类：无标题，可设背景透明度与位置，可全屏
 */
public class BaseDialog extends Dialog {

    protected Context mContext;

    public BaseDialog(Context context) {
        this(context, 0.5f, Gravity.CENTER);
    }

    /**
     * @param alpha   背后界面变暗的程度（0~1）
     * @param gravity 对话框的位置
     */
    public BaseDialog(Context context, float alpha, int gravity) {
        super(context);
        mContext = context;
        Window window = getWindow();
        // requestFeature must run before any content is added to the window, which is why it is
        // called here, ahead of any setContentView call.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        window.setDimAmount(alpha);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    /** 铺满屏幕 */
    protected void setFullScreen() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
}
