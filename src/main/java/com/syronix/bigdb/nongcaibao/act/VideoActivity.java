/*
 * Plays a video from the url intent extra while showing a blocking progress dialog and a label
 * with the current network speed. onCreate registers the player listeners and starts a
 * NetSpeedTimer that reports speed through handler. It then sets the path, which begins loading.
 * When the player is prepared or fails, the dialog is dismissed, the label hidden and the timer
 * stopped; on prepared, playback also starts. The pause and resume callbacks save and restore the
 * playback position in currentPosition.
 */
package com.syronix.bigdb.nongcaibao.act;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.utils.NetSpeed;
import com.syronix.bigdb.nongcaibao.utils.NetSpeedTimer;
import com.syronix.bigdb.nongcaibao.utils.Utils;
import com.syronix.bigdb.nongcaibao.widget.CustomProgressDialog;
import com.syronix.bigdb.nongcaibao.widget.CustomTitleView;
import com.garvabex.eim.framework.util.Log;

/**
 * @描述 播放视频
 */

public class VideoActivity extends BaseActivity {

    @BindView(R.id.videoView)
    VideoView videoView;

    @BindView(R.id.ctv)
    CustomTitleView ctv;
    private CustomProgressDialog mProgress;
    private VideoActivity instance;
    /**
     * Milliseconds recorded in onPause; onResume uses it and then resets it to 0.
     */
    private int currentPosition;
    private NetSpeedTimer mNetSpeedTimer;//网速测试用Timer

    @BindView(R.id.tv_speed)
    TextView tv_speed;//网速

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        instance = this;
        ButterKnife.bind(instance);
        String url = getIntent().getStringExtra("url");

        initProgress();

        videoView.setMediaController(new MediaController(this));//是否要设置 进度条菜单
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setOnErrorListener(new MyPlayerOnErrorListener());
        videoView.setOnPreparedListener(new MyPlayerOnPreparedListener());

        // handler is initialised where it is declared, so it already exists here when it is passed
        // to the timer.
        mNetSpeedTimer = new NetSpeedTimer(this, new NetSpeed(),
                handler)//指定网速监听的实现类
                .setDelayTime(1000)//延迟一秒开始监听
                .setPeriodTime(2000);//每两秒钟监听一次
        mNetSpeedTimer.startSpeedTimer();

        // The dialog and the label are shown before setVideoPath so they cover loading until
        // onPrepared or onError runs.
        proShow();
        tv_speed.setVisibility(View.VISIBLE);
        videoView.setVideoPath(url);
    }

    /*
    初始化 加载 圆形进度条
    */
    private void initProgress() {
        mProgress = new CustomProgressDialog(this);
        mProgress.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: pausing at 15000 ms stores 15000. The next onResume starts playback, seeks to
        // 15000 and resets the field, so a later resume without a pause does not seek again. A
        // value of 0 means there is nothing to restore.
        if (currentPosition > 0) {
            videoView.start();
            videoView.seekTo(currentPosition);
            currentPosition = 0;
        }
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentPosition = videoView.getCurrentPosition();
        videoView.pause();
        tv_speed.setVisibility(View.GONE);
        // Only onCreate starts the timer, so once it is stopped here it stays stopped for the rest
        // of this activity.
        stopGetSpeed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        videoView.stopPlayback();
        tv_speed.setVisibility(View.GONE);
        stopGetSpeed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopGetSpeed();
        // Dismissing here keeps a showing dialog from staying attached to the destroyed activity.
        proDisimis();
    }


 /*
      显示等待进度条
     */
    public void proShow() {
        if (!mProgress.isShowing()) {
            mProgress.show();
        }
    }

    /**
     * 删除等待进度条
     */
    public void proDisimis() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
    }

    private void stopGetSpeed() {
        if (mNetSpeedTimer != null) {
            mNetSpeedTimer.stopSpeedTimer();
        }
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
        }
    }

    class MyPlayerOnErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            proDisimis();
            // The toast depends on what: server-died and unknown errors each get their own
            // message, and other codes show none.
            if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                // 媒体服务器挂掉 此时可以 释放VideoView 对象
                Utils.showToast(VideoActivity.this, "服务器错误");
            } else if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                //MediaPlayer.MEDIA_ERROR_UNKNOWN 未知的错误
                Utils.showToast(VideoActivity.this, "视频文件错误");
            }

            tv_speed.setVisibility(View.GONE);
            stopGetSpeed();
            return true;        //为true 错误消息将不会被回调
        }
    }

    class MyPlayerOnPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Runs once the source is ready: the loading UI is removed and playback starts.
            proDisimis();
            tv_speed.setVisibility(View.GONE);
            stopGetSpeed();
            videoView.start();
        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // msg.obj carries the speed as text, which is shown in the label while the video
                // loads.
                case NetSpeedTimer.NET_SPEED_TIMER_DEFAULT://网速测试结果
                    String speed = (String) msg.obj;
                    Log.i("测试网速", "current net speed  = " + speed);
                    tv_speed.setText("正在拼命加载...当前网速:"+speed);
                    break;

                default:
                    break;
            }

        }
    };
}
