/*
 * Callback for confirmed single taps and double taps, each returning a boolean.
 */
package com.garvabex.mobile.photo.view;

import android.view.MotionEvent;

public interface OnClickCallBack 
{
	boolean  onSingleTapConfirmed(MotionEvent event);
	boolean onDoubleTap(MotionEvent ev);
}
