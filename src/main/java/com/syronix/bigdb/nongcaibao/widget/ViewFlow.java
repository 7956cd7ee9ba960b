/*
 * Shows one adapter item at a time as its single child. setSelection is the one place that changes
 * the item: it clamps the position, gets the view from the adapter, swaps the child when needed
 * and tells the indicator. Flings, the auto-flow runnable on the main-thread handler and adapter
 * data changes all go through setSelection. Taps go to the shown item's click listener.
 * startAutoFlowTimer and stopAutoFlowTimer switch the timer on and off, and it also stops when the
 * view is detached.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 轮播图：一次显示适配器的一项，左右滑动切换，可按 timeSpan 自动翻页；切换时通知指示器
 */
public class ViewFlow extends FrameLayout {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private Adapter mAdapter;
    private int mCurrentPosition;
    /**
     * Only stored and returned by getViewsCount; paging and clamping use the adapter's count
     * instead.
     */
    private int mSideBuffer = 1;
    private long timeSpan = 3000;
    private FlowIndicator mIndicator;
    private View mCurrentView;
    private final GestureDetector gestureDetector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoFlow;

    /**
     * Advances one item and reposts itself every timeSpan ms while autoFlow is set. setSelection
     * clamps the position, so once the last item is reached the flow keeps showing it.
     */
    private final Runnable autoFlowRunnable = new Runnable() {
        @Override
        public void run() {
            if (autoFlow && mAdapter != null) {
                setSelection(mCurrentPosition + 1);
                handler.postDelayed(this, timeSpan);
            }
        }
    };

    /**
     * Redraws the current position when the adapter data changes; the clamp in setSelection covers
     * a list that has shrunk.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(mCurrentPosition);
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector follow the gesture, so it can report
                // a fling later.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Only flings that are more horizontal than vertical change the page. A leftward
                // fling, with negative velocityX, shows the next item.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    setSelection(mCurrentPosition + (velocityX < 0 ? 1 : -1));
                    return true;
                }
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap runs the current item's click listener; performClick returns false when
                // the item has none.
                return mCurrentView != null && mCurrentView.performClick();
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(observer);
        }
        mAdapter = adapter;
        // A null adapter fails here. The previous adapter is unregistered first, so its changes no
        // longer redraw this view.
        mAdapter.registerDataSetObserver(observer);
        setSelection(0);
    }

    /** 实际的图片数（无限循环的适配器按它取余） */
    public void setmSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    public void setTimeSpan(long timeSpan) {
        this.timeSpan = timeSpan;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        // indicator must be non-null; it learns which flow it follows before any onSwitched call.
        mIndicator.setViewFlow(this);
    }

    public void setSelection(int position) {
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // Clamps the position to 0..count-1: with 5 items, 7 becomes 4 and -1 becomes 0.
        mCurrentPosition = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
        // The shown view is passed as convertView, and the child is replaced only when the adapter
        // returns a different view.
        View view = mAdapter.getView(mCurrentPosition, mCurrentView, this);
        if (view != mCurrentView) {
            removeAllViews();
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mCurrentView = view;
        }
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrentView, mCurrentPosition);
        }
    }

    public void startAutoFlowTimer() {
        autoFlow = true;
        // Removing any pending run first keeps repeated starts from running two timers at once.
        handler.removeCallbacks(autoFlowRunnable);
        handler.postDelayed(autoFlowRunnable, timeSpan);
    }

    public void stopAutoFlowTimer() {
        autoFlow = false;
        handler.removeCallbacks(autoFlowRunnable);
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            mIndicator.onScrolled(h, v, oldh, oldv);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // The detector sees every event here as well, so it records the down even when a child
        // takes it. Down and up reach the children, but the first move is intercepted, and the
        // rest of the gesture then arrives through onTouchEvent.
        return ev.getAction() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the repost loop when the view leaves its window, so the main-thread handler stops
        // paging it.
        stopAutoFlowTimer();
    }
}
