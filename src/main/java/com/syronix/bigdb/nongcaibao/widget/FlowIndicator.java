package com.syronix.bigdb.nongcaibao.widget;

/**
 * An indicator for ViewFlow. Indicators implement this interface so that
 * the ViewFlow can interact with them.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

    /**
     * Called when the assigned ViewFlow scrolls.
     * 
     * @param h
     *            Current horizontal scroll position
     */
    public void onScrolled(int h, int v, int oldh, int oldv);

    /**
     * Set the ViewFlow for which this indicator is associated.
     * 
     * @param view
     *            ViewFlow for this indicator
     */
    public void setViewFlow(ViewFlow view);
    
}
