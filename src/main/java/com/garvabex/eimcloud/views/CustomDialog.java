/*
 * Shows a fixed-size loading dialog that blocks touches and, by default, key presses, and can
 * dismiss itself after a timeout. show records the show time and starts a Timer whose task posts
 * to a Handler, which dismisses the dialog on the Handler's thread. onKeyDown compares the elapsed
 * time with the same timeout and checks isCanCancel to decide whether keys reach the default
 * handling.
 */
package com.garvabex.eimcloud.views;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomDialog extends Dialog {

    /**
     * Size in density-independent units; the constructor multiplies it by screen density, so 180
     * at density 2.0 becomes 360 pixels.
     */
    private static int default_width = 180;	// 设置默认宽度

    private static int default_height = 180;// 设置默认高度
    
    private TextView tv;

    /**
     * In milliseconds; it also delays key handling, and a value of zero or less turns off
     * auto-dismiss in show.
     */
    private long timeout = 30000;//30秒

    private long currentTime;

    private boolean isCanCancel;

    public CustomDialog(Context context) {

        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.layout_loading, null);
        setContentView(view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        // 获取dialog的当前的屏幕密度  
        float density = getDensity(context);
        params.width = (int) (default_width * density);
        params.height = (int) (default_height * density);
        params.gravity = Gravity.CENTER;

        Drawable drawable=context.getResources().getDrawable(R.drawable.loading_bg);
        window.setBackgroundDrawable(drawable);

        window.setAttributes(params);

        tv = (TextView)view.findViewById(R.id.tv_dialog);
    }
    
    private float getDensity(Context context){
        Resources resources = context.getResources();  
        DisplayMetrics dm = resources.getDisplayMetrics();  
        return dm.density;  
    }

    public void setLoadingText(CharSequence text) {
        if(null != tv) {
            tv.setText(text);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys are swallowed until the timeout has passed and cancelling is allowed: with the
        // default 30000, Back pressed 10 seconds after show is consumed.
        if (System.currentTimeMillis() - currentTime > timeout && isCanCancel) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that no child handled keeps an outside tap from cancelling the
        // dialog.
        return true;
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the dialog, and
     * dismiss runs there rather than on the Timer thread.
     */
    private Handler dialogCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (this != null && CustomDialog.this.isShowing()) {
                        CustomDialog.this.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Timer timer;

    @Override
    public void show() {
        super.show();
        currentTime = System.currentTimeMillis();
        // Cancelling the old timer and clearing queued messages restarts the countdown when show
        // is called again.
        if (timer != null) {
            timer.cancel();
        }
        dialogCancelHandler.removeMessages(0);
        if (timeout > 0) {
            final Timer t = new Timer();
            timer = t;
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    CustomDialog.this.dialogCancelHandler.sendEmptyMessage(0);
                    t.cancel();
                }
            }, timeout);
        }
    }

    /**
     * Records the show time for onKeyDown but starts no timer.
     */
    public void showNotAutoCancel() {
        super.show();
        currentTime = System.currentTimeMillis();
    }

    public void setTimeOut(int time) {
        this.timeout = time;
    }

    public void setIsCanCancel(boolean isCanCancel) {
        this.isCanCancel = isCanCancel;
    }
}
