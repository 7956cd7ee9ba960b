/*
 * Gives the size in pixels of the default display behind an activity's window, read through
 * Display.getWidth() and Display.getHeight().
 */
package com.garvabex.eim.framework.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenUtil {

	// 获取当前屏幕的宽
	public static int screenWidth(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		Display disp = act.getWindow().getWindowManager().getDefaultDisplay();
		disp.getMetrics(metric);
		return disp.getWidth();
	}

	// 获取当前屏幕的高
	public static int screenHeight(Activity act) {
		DisplayMetrics metric = new DisplayMetrics();
		Display disp = act.getWindow().getWindowManager().getDefaultDisplay();
		disp.getMetrics(metric);
		return disp.getHeight();
	}
}
