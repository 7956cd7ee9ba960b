/*
 * Gives page scripts audio recording and playback under the name "JSMedia", delegating the work to
 * a MediaRecorderManager that init creates. Recording is limited to files inside the web package
 * cache folder. startRecord resets the target file and starts the recorder with a one-minute cap,
 * and a listener calls finishRecord when the cap is reached.
 */
package com.garvabex.mobile.http.web;

import android.app.Activity;
import android.media.MediaRecorder;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garvabex.mobile.audio.MediaRecorderManager;
import com.garvabex.mobile.common.BasePath;

import java.io.File;
import java.io.IOException;

/**
 * JSMedia
 * 
 */
public class JSMedia extends JSInterface {
    /** 录音管理类 */
    private MediaRecorderManager mRecorderManager;

    /** 命名空间名称 */
    public static final String NAME = "JSMedia";

    /**
     * 根据命名空间名称获取当前js交互类名称
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 初始化Media接口
     * 
     * @param view WebView
     * @param act Activity
     */
    @Override
    public void init(WebView view , Activity act) {
        super.init(view , act);
        // The manager exists only after init, so every JavaScript method here needs init to have
        // run first.
        mRecorderManager = new MediaRecorderManager();
    }

    /**
     * 开始录音
     * 
     * @param path 路径，须位于h5包缓存目录内
     */
    @JavascriptInterface
    public void startRecord(String path) {
        File file = new File(path);
        // 只在h5包缓存目录内录音
        if (!WebViewClientJS.isInWebCache(file)){
            return;
        }
        // Any old recording at the path is removed, so each session starts from an empty file.
        if (file.exists()){
            file.delete();
        }
        String parentPath = file.getParent();
        if (parentPath != null){
            BasePath.openOrCreatDir(parentPath);
            // Creation failures are only logged, and recording is still started on the path.
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mRecorderManager.initRecord(path);
        mRecorderManager.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder mr , int what , int extra) {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
                    // Reaching the limit stops recording through the same method the page uses.
                    finishRecord();
                }
            }
        });
        // 1000 ms times 60 is 60000 ms, which is one minute.
        mRecorderManager.setMaxDuration(1000 * 60);
        mRecorderManager.startRecord();
    }

    /**
     * 结束录音
     */
    @JavascriptInterface
    public void finishRecord() {
        mRecorderManager.stopRecord();
    }

    /**
     * 准备录音
     * 
     * @param path 路径
     * @return 是否准备成功
     */
    @JavascriptInterface
    public boolean preparePlay(String path) {
        // The manager's answer is returned straight to the calling script.
        return mRecorderManager.preparePlay(path);
    }

    /**
     * 录音播放
     * 
     * @param path 路径
     */
    @JavascriptInterface
    public void startPlay(String path) {
        mRecorderManager.startPlay(path);
    }

    /**
     * 停止播放
     */
    @JavascriptInterface
    public void stopPlay() {
        mRecorderManager.stopPlay();
    }
}
