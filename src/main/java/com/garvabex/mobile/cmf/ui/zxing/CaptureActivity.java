/*
 * Shows the camera preview in a full-screen SurfaceView and scans it for QR, Data Matrix and 1D
 * barcodes. Frames are pulled one at a time with a one-shot preview callback and handed to a
 * background HandlerThread for zxing decoding. The outcome is posted back to the main-thread
 * handler. A failed frame triggers the next request, while a decoded frame goes to the subclass's
 * processDecode and no new frame is requested. onResume starts the decode thread and
 * surfaceCreated marks the surface ready; the camera opens once both have happened, in whichever
 * order they arrive, and onPause tears both down.
 */
package com.garvabex.mobile.cmf.ui.zxing;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫码界面：相机预览，逐帧用 zxing 解码，解出后交给 processDecode。
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    /**
     * Set between surfaceCreated and surfaceDestroyed; lets onResume open the camera when the
     * surface already exists.
     */
    private boolean mHasSurface;
    /**
     * Configured once in onCreate and afterwards used only on the decode thread; it is reset after
     * every frame.
     */
    private final MultiFormatReader mReader = new MultiFormatReader();

    /** 主线程：解码结果和重新取帧 */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Success ends the loop: only the failure and restart messages ask the camera for
            // another frame, so after processDecode no further frames are decoded.
            switch (msg.what) {
            case CMFDecodeConstants.CMF_DECODE_DECODE_SUCCEEDED:
                processDecode((Result) msg.obj);
                break;
            case CMFDecodeConstants.CMF_DECODE_DECODE_FAILED:
            case CMFDecodeConstants.CMF_DECODE_RESTART_PREVIEW:
                requestPreviewFrame();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 处理解码结果
     *
     * @param rawResult 解出的内容
     */
    protected abstract void processDecode(Result rawResult);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restricts the reader to the union of the three format groups, so other symbologies are
        // not tried on each frame.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        EnumSet<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
        formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        mReader.setHints(hints);
        mSurfaceView = new SurfaceView(this);
        setContentView(mSurfaceView);
        // Opening the camera waits for surfaceCreated, because setPreviewDisplay needs a ready
        // surface.
        mSurfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh decode thread is started on every resume, since onPause quits the previous one's
        // looper.
        mDecodeThread = new HandlerThread("CaptureDecode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == CMFDecodeConstants.CMF_DECODE_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == CMFDecodeConstants.CMF_DECODE_QUIT) {
                    getLooper().quit();
                }
            }
        };
        // If the surface survived the pause, surfaceCreated will not fire again, so the camera
        // must be opened here.
        if (mHasSurface) {
            openCamera(mSurfaceView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        closeCamera();
        // Quitting through a message lets a decode in progress finish on its own thread instead of
        // being cut off.
        mDecodeHandler.sendEmptyMessage(CMFDecodeConstants.CMF_DECODE_QUIT);
        mDecodeHandler = null;
        // Drops decode results and frame requests already queued on the main thread.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        // Opens only while resumed (decode handler present) and when no camera is held, so a
        // surface created before onResume leaves the opening to onResume.
        if (mDecodeHandler != null && mCamera == null) {
            openCamera(holder);
        }
    }

    private void openCamera(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
            // Starts the decode loop with the first one-shot frame request.
            requestPreviewFrame();
        } catch (IOException e) {
            e.printStackTrace();
            // Releases whatever was acquired before the failure and leaves mCamera null, so later
            // frame requests are ignored.
            closeCamera();
            Toast.makeText(this, "Camera cannot be opened", Toast.LENGTH_SHORT).show();
        } catch (RuntimeException e) {
            // 相机不可用（被占用或没有权限）
            e.printStackTrace();
            closeCamera();
            Toast.makeText(this, "Camera cannot be opened", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        closeCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read per frame and passed as arg1/arg2 so decode knows how to
        // interpret the byte array.
        Camera.Size size = camera.getParameters().getPreviewSize();
        mDecodeHandler.obtainMessage(CMFDecodeConstants.CMF_DECODE_DECODE, size.width, size.height, data)
                .sendToTarget();
    }

    private void requestPreviewFrame() {
        if (mCamera != null) {
            // A one-shot callback delivers a single frame, and the next is requested only after a
            // decode result, so frames are decoded one after another rather than queued.
            mCamera.setOneShotPreviewCallback(this);
        }
    }

    /** 在解码线程解一帧 YUV 预览数据 */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        // Only the first width*height bytes, the luminance plane, are read, so a shorter buffer is
        // skipped and reported as a failure; a 640x480 preview needs at least 307200 bytes.
        if (data != null && data.length >= width * height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
                    height, false);
            try {
                result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException e) {
                // 这一帧没有可识别的码
            } finally {
                // Clears the reader's per-decode state whether or not a code was found, before the
                // next frame.
                mReader.reset();
            }
        }
        if (result != null) {
            mMainHandler.obtainMessage(CMFDecodeConstants.CMF_DECODE_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            mMainHandler.sendEmptyMessage(CMFDecodeConstants.CMF_DECODE_DECODE_FAILED);
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Clearing the callback first keeps a pending one-shot frame from arriving after the
            // camera is released.
            mCamera.setOneShotPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
