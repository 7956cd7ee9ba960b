/*
 * Receives camera results; JCameraView passes each decoded photo to captureSuccess.
 */
package com.syronix.camera.listener;

import android.graphics.Bitmap;

/**
 * 拍照、录像的结果。
 */
public interface JCameraListener {

    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String url, Bitmap firstFrame);
}
