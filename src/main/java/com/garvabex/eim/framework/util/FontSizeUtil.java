/*
 * Stores the font size as a string in UserConfig under "KeyFontSize" and returns 15 when nothing
 * is saved; a non-numeric stored value makes parseInt throw.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;

public class FontSizeUtil {

	private static final String KEY_FONT_SIZE = "KeyFontSize";
	private static final String DEFALUT_FONT_SIZE = "15";

	public static int getFontSize(Context c) {
		return Integer.parseInt(UserConfig.getString(KEY_FONT_SIZE, DEFALUT_FONT_SIZE));
	}

	public static void saveFontSize(Context c, int fontSiz) {
		UserConfig.setString(KEY_FONT_SIZE, Integer.toString(fontSiz));

	}
}
