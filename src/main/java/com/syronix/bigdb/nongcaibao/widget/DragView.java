/*
 * Floating button that follows the finger within its parent. onTouchEvent records the raw down
 * point and switches to dragging once movement on either axis passes the system touch slop. While
 * dragging it moves the view by changing its translation, with each step clamped to the parent's
 * bounds. A release without dragging becomes performClick.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import com.garvabex.eimcloud.views.WordImageView;

/**
 * 可以拖动的悬浮按钮：在父布局内随手指移动，没有拖动时算作点击
 */
public class DragView extends WordImageView {

    private final int touchSlop;
    private float downX, downY;
    private float lastX, lastY;
    private boolean dragging;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so moving the view under the finger does not
                // shift the reference point.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX();
                float y = event.getRawY();
                // With a slop of 8px, a 5px wobble stays a click and a 9px move starts a drag.
                // Once set, dragging stays true until the next down.
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    View parent = (View) getParent();
                    // The change since the previous event, not since the down point, is added to
                    // the current translation.
                    float tx = getTranslationX() + x - lastX;
                    float ty = getTranslationY() + y - lastY;
                    // 不拖出父布局
                    tx = Math.max(-getLeft(), Math.min(tx, parent.getWidth() - getRight()));
                    // For example, a view with top 900 and bottom 1000 in a parent 1000 high gets
                    // ty limited to the range -900 to 0.
                    ty = Math.max(-getTop(), Math.min(ty, parent.getHeight() - getBottom()));
                    setTranslationX(tx);
                    setTranslationY(ty);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                // ACTION_CANCEL and other actions go to the superclass; dragging is reset only on
                // the next down.
                return super.onTouchEvent(event);
        }
    }
}
