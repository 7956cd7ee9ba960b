/*
 * Toggle switch drawn by hand: a rounded track, green when on and grey when off, with a white knob
 * at the matching end. A finger lift flips the state, redraws, notifies the change listener and
 * then performs a click; both setters change the state and redraw without notifying.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点按切换开/关，切换后回调OnChangedListener
 */
public class SlipButton extends View {

    /** 开关状态改变 */
    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    private boolean checked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        super(context);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /** 设置初始状态，不回调 */
    public void setInitState(boolean state) {
        checked = state;
        invalidate();
    }

    /** 设置当前状态，不回调 */
    public void setCheck(boolean state) {
        checked = state;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Default size is 52 by 30 dp, resolved against the parent's specs; at density 2 that asks
        // for 104 by 60 pixels.
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            checked = !checked;
            invalidate();
            if (listener != null) {
                listener.OnChanged(checked);
            }
            performClick();
        }
        // Returning true for every event, the down included, is what makes the matching up arrive
        // here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The knob radius is two pixels under half the height; with height 60, r is 30 and the
        // knob radius 28, centred at x 30 when off or w - 30 when on.
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
