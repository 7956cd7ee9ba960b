/*
 * Wait dialog showing a translucent horizontal bar with a CircleProgress and a processing label.
 * loadWaitingLayout must run before setMax or setProgress, which dereference the views it creates,
 * and before showWaiting for the custom layout to be used. dismiss is overridden as a no-op, so
 * only close hides the dialog.
 */
package com.garvabex.mobile.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.mobile.common.Tools;

/**
 * 处理图片时的等待界面
 * 
 */
public class HintDialog extends AlertDialog {
	private CircleProgress mProgress;
	private LinearLayout mWaitingLayout;

	public HintDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public HintDialog(Context context, int theme) {
		super(context, theme);
	}

	public HintDialog(Context context) {
		super(context);
	}
	
	/**
	 * 等待界面
	 */
	public void loadWaitingLayout() {
		// Same 15dp padding is used for the bar and for the label.
		int pad = Tools.dip2px(this.getContext(), 15);
		mWaitingLayout = new LinearLayout(getContext());
		mWaitingLayout.setOrientation(LinearLayout.HORIZONTAL);
		// 内部均属于居中
		mWaitingLayout.setGravity(Gravity.CENTER_VERTICAL);
		// 背景色
		mWaitingLayout.setBackgroundColor(0x80000000);
		// 与边框的间隔
		mWaitingLayout.setPadding(pad, pad, pad, pad);
		mProgress = new CircleProgress(this.getContext());
		mWaitingLayout.addView(mProgress);
		TextView text = new TextView(this.getContext());
		text.setText("正在处理图片...");
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		text.setTextColor(Color.WHITE);
		text.setPadding(pad, pad, pad, pad);
		mWaitingLayout.addView(text);
	}

	/**
	 * 处理进度，队列的长度
	 */
	public void setMax(int max) {
		mProgress.setMax(max);
	}

	/**
	 * 处理进度
	 */
	public void setProgress(final int progress) {
		// Posting to the layout runs the update on the UI thread, so workers can report progress
		// directly.
		mWaitingLayout.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setProgress(progress);
			}
		});
	}

	/**
	 * 显示等待界面
	 */
	public void showWaiting() {
		// The content is replaced after show; with no loaded layout the plain dialog is shown.
		this.show();
		if (mWaitingLayout != null) {
			this.setContentView(mWaitingLayout);
		}
	}

	/**
	 * 屏蔽默认的关闭，需调用close关闭
	 */
	@Override
	public void dismiss() {}

	/**
	 * 关闭等待界面
	 */
	public void close() {
		// Calls the real dismiss, bypassing the no-op override.
		super.dismiss();
	}
	
}
