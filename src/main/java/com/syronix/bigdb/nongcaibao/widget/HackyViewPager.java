/*
 * Lets a ViewPager hold zoomable images. Only touch interception differs from a plain ViewPager.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放缩放图片的 ViewPager：多指缩放时 ViewPager 可能抛出的 IllegalArgumentException 被忽略
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the pager's multi-pointer handling throws, returning false leaves the event with the
        // child, so the zoom gesture goes on and the app does not crash.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
