/*
 * Image view that prints any runtime exception thrown while drawing and skips the rest of that
 * frame instead of letting it propagate.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 图片已回收时不崩溃的ImageView：绘制出错时不画这一帧
 */
public class SafeImageView extends ImageView {

    public SafeImageView(Context context) {
        super(context);
    }

    public SafeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // 图片已被回收
            e.printStackTrace();
        }
    }
}
