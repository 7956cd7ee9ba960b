/*
 * Receives drag offsets, fling start points with velocities, and scale factors with their focus
 * point.
 */
package com.garvabex.mobile.photo.view;

/**
 * 手势相关回调
 */
public interface OnGestureListener {
	public void onDrag(float dx, float dy);

	public void onFling(float startX, float startY, float velocityX,
			float velocityY);

	public void onScale(float scaleFactor, float focusX, float focusY);
}
