/*
 * Dot indicator for a ViewFlow. It draws one circle per view that getViewsCount reports, centred
 * horizontally, with the current index painted white and the rest gray. setViewFlow, onSwitched
 * and onScrolled only store state and invalidate. onDraw reads the count on every pass, and
 * onMeasure sizes the height to one dot plus padding.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器：每张图一个点，当前图的点为白色
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewFlow viewFlow;
    private int current;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3dp: at density 2 that is 6px, which makes the spacing between dot centres
        // 24px.
        radius = 3 * getResources().getDisplayMetrics().density;
        activePaint.setColor(Color.WHITE);
        inactivePaint.setColor(Color.GRAY);
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        viewFlow = view;
        invalidate();
    }

    @Override
    public void onSwitched(View view, int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = viewFlow == null ? 0 : viewFlow.getViewsCount();
        // With no ViewFlow set, or no views in it, nothing is drawn.
        if (count <= 0) {
            return;
        }
        float spacing = radius * 4;
        // Dot centres span spacing*(count-1). For example, width 200 with 3 dots and spacing 24
        // gives left = (200-48)/2 = 76, so the centres are at 76, 100 and 124.
        float left = (getWidth() - spacing * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            // current % count maps positions past the last view back onto a dot, so position 5
            // with 3 views lights dot 2.
            canvas.drawCircle(left + i * spacing, cy, radius, i == current % count ? activePaint : inactivePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the diameter plus vertical padding plus 1, resolved against the parent's spec;
        // width takes the default size.
        int height = (int) (radius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }
}
