/*
 * Contract for detecting drag and scale gestures from touch events and reporting them to an
 * OnGestureListener.
 */
package com.garvabex.mobile.photo.view;

import android.view.MotionEvent;

/**
 * 手势识别
 */
public  interface GestureDetector {
	/** 是否正在拖拽 */
	public boolean isDragging();

	/** 是否正在缩放 */
	public boolean isScaling();

	/**
	 * Receives each touch event; the boolean result reports whether the event was handled.
	 */
	public boolean onTouchEvent(MotionEvent event);

	public void setOnGestureListener(OnGestureListener listener);
}
