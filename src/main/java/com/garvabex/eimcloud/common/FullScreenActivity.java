/*
 * Shows the string extra "CONTENT" as full text and closes at once when the extra is missing. A
 * touch that no child view consumes closes the screen, using no enter animation and the base
 * class's exit animation.
 */
package com.garvabex.eimcloud.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.base.BaseActivity;

/**
 * 查看全文
 */
public class FullScreenActivity extends BaseActivity {
	/** 文本框. TextView */
	private TextView contentTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fullscreen);
		contentTV = (TextView) findViewById(R.id.content_tv);
		Intent intent = this.getIntent();
		if (intent == null || !intent.hasExtra("CONTENT")) {
			finish();
		} else {
			contentTV.setText(intent.getStringExtra("CONTENT"));
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		// Called right after finish(), so the transition uses enter animation 0 (none) and
		// getAnimActivityOut() as the exit animation.
		overridePendingTransition(0, getAnimActivityOut());
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
