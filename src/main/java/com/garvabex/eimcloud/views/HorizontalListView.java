/*
 * Adapter view that lays its items out in one row and lets the user drag the row sideways. Each
 * layout pass removes the children, asks the adapter for fresh views, measures them at natural
 * width and places them shifted left by the scroll offset, clamped to the content's extent. Drags,
 * adapter changes and setSelection only change state and request a layout, which does the real
 * work. Taps are mapped back to the child under the finger and reported through performItemClick.
 */
package com.garvabex.eimcloud.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表（如部门路径），可左右拖动，点击回调OnItemClickListener
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /** 内容向左滚动的距离 */
    private int scrollOffset;
    /** 布局后滚动到的位置，-1表示不需要 */
    private int pendingSelection = -1;
    private final GestureDetector gestureDetector;

    /**
     * Any adapter change just requests a layout, since onLayout rebuilds every child from the
     * adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the moves and the lift that follow
                // it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the offset grows and the
                // content follows the finger; onLayout clamps the value.
                scrollOffset += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // Children are added in adapter order starting at 0, so the child index is
                        // also the adapter position.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled to its first item.
        scrollOffset = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动到使第position项可见
     */
    @Override
    public void setSelection(int position) {
        pendingSelection = position;
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children exist only after a layout, so the first measure keeps the parent's size; later
        // ones wrap to the tallest child plus vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getChildCount() > 0) {
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                h = Math.max(h, getChildAt(i).getMeasuredHeight());
            }
            setMeasuredDimension(getMeasuredWidth(), h + getPaddingTop() + getPaddingBottom());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        removeAllViewsInLayout();
        if (adapter == null) {
            return;
        }
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        int childHeightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        int[] lefts = new int[count];
        int x = 0;
        for (int i = 0; i < count; i++) {
            // Passing null as the convert view makes the adapter build each item anew on every
            // layout.
            View child = adapter.getView(i, null, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            addViewInLayout(child, -1, params, true);
            // Width is unspecified so each item takes its natural width; height is capped at the
            // view's inner height when that is known.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
            lefts[i] = x;
            x += child.getMeasuredWidth();
        }
        int viewWidth = right - left - getPaddingLeft() - getPaddingRight();
        int maxOffset = Math.max(0, x - viewWidth);
        if (pendingSelection >= 0 && pendingSelection < count) {
            View sel = getChildAt(pendingSelection);
            // Puts the item's right edge at the view's right edge. Example: lefts 0, 100, 250,
            // widths 100, 150, 120 and a 300 wide view; position 2 gives 250 + 120 - 300 = 70,
            // which equals maxOffset; position 0 gives -200, which the clamp below turns into 0.
            scrollOffset = lefts[pendingSelection] + sel.getMeasuredWidth() - viewWidth;
        }
        // The request is consumed even when out of range, so such a position is dropped instead of
        // retried.
        pendingSelection = -1;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int l = getPaddingLeft() + lefts[i] - scrollOffset;
            child.layout(l, getPaddingTop(), l + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }
}
