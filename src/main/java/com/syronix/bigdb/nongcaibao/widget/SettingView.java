/*
 * Builds a padded horizontal row: the title at its natural width and the description filling the
 * rest, aligned right. Both texts are read from layout attributes once, at construction. After
 * that, setDesc and getDesc work on the description alone, and subclasses reach both TextViews
 * directly.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;

/**
 * 设置项一行：左边标题（布局属性 svTitle），右边说明（svDesc 或 setDesc）
 */
public class SettingView extends LinearLayout {

    protected final TextView tvTitle;
    protected final TextView tvDesc;

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tvTitle = new TextView(context);
        tvDesc = new TextView(context);
        tvDesc.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        addView(tvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 gives the description all the space left after the title.
        addView(tvDesc, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingView);
        tvTitle.setText(a.getString(R.styleable.SettingView_svTitle));
        tvDesc.setText(a.getString(R.styleable.SettingView_svDesc));
        // Returns the TypedArray to the system pool; it must not be read after this call.
        a.recycle();
    }

    public void setDesc(String desc) {
        tvDesc.setText(desc);
    }

    public String getDesc() {
        return tvDesc.getText().toString();
    }
}
