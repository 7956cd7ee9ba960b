package com.syronix.camera.listener;

/**
 * 相机出错。
 */
public interface ErrorListener {

    /** 相机打不开或拍照失败 */
    void onError();

    /** 没有录音权限 */
    void AudioPermissionError();
}
