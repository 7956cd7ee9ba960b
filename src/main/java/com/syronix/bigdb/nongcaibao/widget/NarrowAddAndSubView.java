/*
 * Draws a minus button, the count and a plus button side by side and keeps the count as a float.
 * Button clicks and setNum all go through change, which stores the value, redraws the text and
 * then tells the listener. The first draw in the constructor calls show directly, so no listener
 * is called for it.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 购物车数量：“-”、数量、“+”，每次加减 1，最少为 1；数量改变时通知监听
 */
public class NarrowAddAndSubView extends LinearLayout {

    public interface OnNumChangeListener {
        void onNumChange(View view, float num);
    }

    private final TextView tvNum;
    /**
     * A float, so setNum can store fractional amounts; the buttons step by whole units.
     */
    private float num = 1;
    private OnNumChangeListener onNumChangeListener;

    public NarrowAddAndSubView(Context context) {
        this(context, null);
    }

    public NarrowAddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView sub = button(context, "-");
        tvNum = new TextView(context);
        tvNum.setGravity(Gravity.CENTER);
        tvNum.setMinEms(2);
        TextView add = button(context, "+");
        addView(sub);
        addView(tvNum);
        addView(add);
        sub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 a minus click does nothing, so button clicks alone never take the count
                // below 1.
                if (num > 1) {
                    change(num - 1);
                }
            }
        });
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                change(num + 1);
            }
        });
        show();
    }

    /**
     * Buttons are plain TextViews at least two ems wide, which gives the one-character labels a
     * wider touch area.
     */
    private static TextView button(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setMinEms(2);
        return tv;
    }

    private void change(float newNum) {
        num = newNum;
        show();
        if (onNumChangeListener != null) {
            onNumChangeListener.onNumChange(this, num);
        }
    }

    private void show() {
        // Whole values print without decimals: 3.0 shows as 3, while 2.5 shows as 2.5.
        tvNum.setText(num == (int) num ? String.valueOf((int) num) : String.valueOf(num));
    }

    public void setNum(float num) {
        // Notifies the listener the same way a button click does, even when num equals the current
        // count.
        change(num);
    }

    public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
        this.onNumChangeListener = onNumChangeListener;
    }
}
