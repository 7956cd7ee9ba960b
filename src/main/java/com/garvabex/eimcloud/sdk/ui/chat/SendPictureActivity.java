/*
 * Preview screen that shows an image from a file path and lets the user confirm sending it. The
 * caller passes the path under EXTRA_PATH and an optional tip under EXTRA_TIP. Send returns the
 * same path with RESULT_OK, while the back button or any unhandled touch just finishes, leaving
 * the caller with RESULT_CANCELED.
 */
package com.garvabex.eimcloud.sdk.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.Log;

public class SendPictureActivity extends Activity {

	private String picturePath;

	public static final int REQUEST_CODE = 0x0101;
	public static final String EXTRA_PATH = "path";
	public static final String EXTRA_TIP = "tipStr";
	private static final String TAG = SendPictureActivity.class
			.getSimpleName();
	private String tipText = null;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_picture);
		Intent in = getIntent();
		if (in != null) {
			picturePath = in.getStringExtra(EXTRA_PATH);
			tipText = in.getStringExtra(EXTRA_TIP);
		}
		ImageView img = (ImageView) findViewById(R.id.pastePicture);
		// A null bitmap is only logged; the screen still opens and send still returns the path.
		bitmap = BitmapUtil.decodeFile(picturePath, 240, 240);
		if(bitmap == null) {
			Log.e(TAG, "bm OutOfMemoryError");
		} else {
			img.setImageBitmap(bitmap);
		}
		TextView tips = ((TextView) findViewById(R.id.send_tips));
		if (tipText != null) {
			tips.setText(tipText);
			tipText = null;
		}
	}

	/**
	 * 触屏事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed, so tapping outside the buttons
		// dismisses the preview with no result.
		finish();
		return true;
	}

	/**
	 * 返回按钮的监听
	 * 
	 * @param v
	 */
	public void exitbutton1(View v) {
		finish();
	}

	/** 发送 */
	public void exitbutton0(View v) {
		// Detaches the bitmap from the view before recycling it so the view never draws a recycled
		// bitmap. Only the path goes back to the caller.
		if(bitmap != null && !bitmap.isRecycled()) {
			((ImageView) findViewById(R.id.pastePicture)).setImageBitmap(null);
			bitmap.recycle();
		}
		Intent data = new Intent();
		data.putExtra(EXTRA_PATH, picturePath);
		setResult(RESULT_OK, data);
		finish();
	}
}
