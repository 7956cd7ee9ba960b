package com.garvabex.eimcloud.zxing.android.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Forwards possible result points found by the decoder to a {@link ViewfinderView}.
 */
public final class ViewfinderCallback implements ResultPointCallback {

    /**
     * {@link ViewfinderView}
     */
    private final ViewfinderView viewfinder;

    /**
     * Constructor which creates a proxy for the given viewfinder.
     * 
     * @param vf {@link ViewfinderView}
     */
    public ViewfinderCallback(ViewfinderView vf) {
        // vf is not checked; a null fails only when the first point is reported.
        viewfinder = vf;
    }

    /**
     * Calls {@link ViewfinderView#addPossibleResultPoint(com.google.zxing.ResultPoint)} for the wrapped view.
     * 
     * @param point {@link ResultPoint}
     */
    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // The decoder reports points here, and the view keeps them until its next draw.
        viewfinder.addPossibleResultPoint(point);
    }

}
