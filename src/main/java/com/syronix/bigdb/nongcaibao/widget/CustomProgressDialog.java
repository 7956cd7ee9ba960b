/*
 * A loading dialog that shows dialog_loading and can close itself after a set timeout. show
 * records the start time and, when timeout is positive, starts a Timer whose task sends message 0
 * to dialogCancelHandler, which dismisses the dialog if it is still showing. The same timeout
 * makes onKeyDown swallow keys until it has passed, and setTimeout must be called before show to
 * affect that showing.
 */
package com.syronix.bigdb.nongcaibao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomProgressDialog extends AlertDialog {

    private TextView mTextView;
    private ProgressBar mProgressBar;
    private Context mContext;
	private long timeout = -1; // 对话框超时设定时间 毫秒
	private Timer timer; // 时钟,用于计时
	private boolean isCancle = true;
	private long currentTime;

	/**
	 * Built without a looper argument, so it belongs to the thread that creates the dialog and
	 * dismiss runs there rather than on the Timer's thread.
	 */
	private Handler dialogCancelHandler = new Handler() { // 超时关闭对话框
		public void handleMessage(Message msg) {
			try {
				if (this != null && CustomProgressDialog.this.isShowing()) {
					CustomProgressDialog.this.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

    public CustomProgressDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        mProgressBar = (ProgressBar) findViewById(R.id.imgv_loading);
        mTextView = (TextView) findViewById(R.id.txtv_message);
    }

    /**
     * Set the message content
     *
     * @param message
     */
    public void setDialogMessage(String message) {
        // mTextView is found only in onCreate, which runs on the first show, so a message set
        // earlier is dropped.
        if (mTextView != null)
            mTextView.setText(message);
    }

    /**
     * if proressBar is showing , could change
     *
     * @param progressBar
     */
    public void setDialogProgressDrawable(Drawable progressBar) {
        if (mProgressBar != null)
            mProgressBar.setProgressDrawable(progressBar);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// E.g. timeout 3000: a key pressed 1s after show is consumed by returning true, and after
		// 3s it reaches the default handling; with timeout -1 keys pass straight through.
		long end = System.currentTimeMillis();
		return (end - currentTime) > timeout ? super.onKeyDown(keyCode, event)
				: true;
	}

	@Override
	public void show() {
		super.show();
		currentTime = System.currentTimeMillis();
		// 计时器
		if (timer != null) {
			timer.cancel();
		}
		// Drops a dismiss queued by an earlier showing, so a reshown dialog is not closed by the
		// old timer.
		dialogCancelHandler.removeMessages(0);
		if (timeout > 0) {
			final Timer t = new Timer();
			timer = t;
			t.schedule(new TimerTask() {
				public void run() {
					dialogCancelHandler.sendEmptyMessage(0);
					t.cancel();
				}
			}, timeout);
		}
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;

	}
}
