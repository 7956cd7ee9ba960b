/*
 * Text block collapsed to three lines, with a toggle link below it. The toggle flips expanded and
 * switches maxLines between three and unlimited. setContent resets to the collapsed state, sets
 * the text, and decides after layout whether the toggle is needed.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开的文本：默认显示三行，点“展开”显示全文，点“收起”回到三行
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView tvContent;
    private final TextView tvToggle;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvContent.setMaxLines(COLLAPSED_LINES);
        tvToggle = new TextView(context);
        tvToggle.setText("展开");
        tvToggle.setVisibility(GONE);
        tvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                // Integer.MAX_VALUE effectively removes the line limit.
                tvContent.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
                tvToggle.setText(expanded ? "收起" : "展开");
            }
        });
        addView(tvContent);
        addView(tvToggle);
    }

    public void setContent(String content) {
        // The state is reset so new content always starts collapsed, even if the previous text was
        // expanded.
        expanded = false;
        tvContent.setMaxLines(COLLAPSED_LINES);
        tvToggle.setText("展开");
        tvContent.setText(content);
        // The line count is known only after layout, so the check is posted to run later.
        tvContent.post(new Runnable() {
            @Override
            public void run() {
                // 超过三行才显示“展开”
                tvToggle.setVisibility(tvContent.getLineCount() > COLLAPSED_LINES ? VISIBLE : GONE);
            }
        });
    }
}
