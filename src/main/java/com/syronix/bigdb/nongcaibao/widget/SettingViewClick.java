/*
 * Adds an arrow after the description, makes the whole row clickable and exposes the title and
 * description views to callers.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可点击的设置项：SettingView 加上右侧箭头，用于选择日期、类型、作物等
 */
public class SettingViewClick extends SettingView {

    public SettingViewClick(Context context) {
        this(context, null);
    }

    public SettingViewClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after super has built the row, so it becomes the third child, to the right of the
        // description.
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        addView(arrow);
        setClickable(true);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public TextView getTitleTextView() {
        return tvTitle;
    }

    /** 显示日期的控件（即说明文字），交给 DatePickerUtil 写入所选日期 */
    public TextView setDate() {
        // Returns the description view itself, so anything written to it replaces the description
        // text.
        return tvDesc;
    }
}
