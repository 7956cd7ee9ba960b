/*
 * A TextView that takes its text size in scaled pixels, and can take a normal and a pressed
 * colour, which it passes to Tools.createColorStateList before setting the text colour.
 */
package com.garvabex.mobile.common.ui.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.garvabex.mobile.common.Tools;

public class UITextView extends TextView {
	public UITextView(Context context) {
		super(context);
	}

	public void setTextSizeSP(float size) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTextColor(int colorNormal, int colorPressed) {
		setTextColor(Tools.createColorStateList(colorNormal, colorPressed));
	}

}
