package com.syronix.bigdb.nongcaibao.inter;

import com.syronix.bigdb.nongcaibao.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>
 * The onScrollingStarted() method is called when the wheel starts to scroll.
 * The onScrollingFinished() method is called when the wheel stops to scroll.
 * Note that if a wheel scroll is so small that the wheel return to its previous position,
 * the onScrollingStarted() and onScrollingFinished() methods will not be called
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * 
     * @param wheel
     *            the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
