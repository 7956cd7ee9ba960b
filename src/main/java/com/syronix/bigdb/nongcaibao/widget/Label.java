/*
 * Builds a horizontal row of the label text followed by a close mark, padded by screen density;
 * getText returns the text part without the mark.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * AutoLabelUI 中的一个标签：文字加“×”删除按钮
 */
public class Label extends LinearLayout {

    private final TextView tvText;
    /**
     * Package-private so other classes in this package can attach a click handler to the close
     * mark.
     */
    final TextView tvClose;

    public Label(Context context, String text) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 6 dp in pixels, truncated: at density 2 that gives 12 px left and right and 6 px top and
        // bottom.
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        tvText = new TextView(context);
        tvText.setText(text);
        tvClose = new TextView(context);
        tvClose.setText(" ×");
        addView(tvText);
        addView(tvClose);
    }

    public String getText() {
        return tvText.getText().toString();
    }
}
