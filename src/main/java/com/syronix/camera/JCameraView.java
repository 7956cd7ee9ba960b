/*
 * Wraps android.hardware.Camera in a FrameLayout: a full-size SurfaceView for the preview, a tip
 * text and a row of three buttons at the bottom. The camera opens once the surface exists and
 * onResume has been called, in either order. It is released on onPause or when the surface goes
 * away, so the host must forward its onResume and onPause. A capture press takes one JPEG, decodes
 * it, restarts the preview and hands the bitmap on. Failures to open or decode go to
 * ErrorListener.onError.
 */
package com.syronix.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronix.camera.listener.ClickListener;
import com.syronix.camera.listener.ErrorListener;
import com.syronix.camera.listener.JCameraListener;

import java.io.IOException;

/**
 * Stand-in for the camera view of the AI-picture screen: a plain view around android.hardware.Camera
 * (the device). It shows the back camera's preview with a tip, and a row of buttons: 返回 (left
 * listener), 拍照 (takes a picture and hands the bitmap to JCameraListener.captureSuccess), 相册
 * (right listener). Only taking pictures (features 0x101) is done; video
 * recording is not.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * The only features value that hides the capture button; see setFeatures.
     */
    private static final int BUTTON_STATE_ONLY_RECORDER = 0x102;

    private final SurfaceView mSurfaceView;
    private final TextView mTipView;
    private final Button mCaptureButton;
    private Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. The camera opens only when both this flag
     * and mResumed are set.
     */
    private boolean mHasSurface;
    private boolean mResumed;
    /**
     * Blocks a second capture until the current picture callback arrives or the camera is
     * released.
     */
    private boolean mTakingPicture;

    private ErrorListener mErrorListener;
    private JCameraListener mJCameraListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This view receives the surface lifecycle callbacks, which drive opening and releasing
        // the camera.
        mSurfaceView.getHolder().addCallback(this);

        mTipView = new TextView(context);
        mTipView.setTextColor(Color.WHITE);
        LayoutParams tipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Places the tip 120 dp above the bottom edge, above the button row with its 40 dp bottom
        // margin.
        tipParams.bottomMargin = dp(120);
        addView(mTipView, tipParams);

        Button back = addButton("返回", Gravity.LEFT | Gravity.BOTTOM);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick();
                }
            }
        });
        mCaptureButton = addButton("拍照", Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mCaptureButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        Button album = addButton("相册", Gravity.RIGHT | Gravity.BOTTOM);
        album.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick();
                }
            }
        });
    }

    private Button addButton(String text, int gravity) {
        Button button = new Button(getContext());
        button.setText(text);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(dp(24), 0, dp(24), dp(40));
        addView(button, params);
        return button;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 24 dp at density 1.33125 is 31.95, and adding 0.5 gives 32
        // instead of 31.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 不录像，路径不用 */
    public void setSaveVideoPath(String path) {
    }

    /** 0x101 只拍照、BUTTON_STATE_ONLY_RECORDER 只录像（不显示拍照按钮）、0x103 两者 */
    public void setFeatures(int features) {
        // Any value other than 0x102, including 0x101 and 0x103, leaves the capture button
        // visible.
        mCaptureButton.setVisibility(features == BUTTON_STATE_ONLY_RECORDER ? View.GONE : View.VISIBLE);
    }

    public void setTip(String tip) {
        mTipView.setText(tip);
    }

    /** 录像的码率；不录像，不用 */
    public void setMediaQuality(int quality) {
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener jCameraListener) {
        mJCameraListener = jCameraListener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }

    /** 界面回到前台：预览已就绪时打开相机 */
    public void onResume() {
        mResumed = true;
        // onResume and surfaceCreated can arrive in either order; whichever comes second opens the
        // camera.
        if (mHasSurface) {
            openCamera();
        }
    }

    /** 界面离开前台：释放相机 */
    public void onPause() {
        mResumed = false;
        // Released whether or not a surface exists, so the camera device is not held while the
        // screen is paused.
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHasSurface = true;
        if (mResumed) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHasSurface = false;
        // The preview needs a live surface, so losing it releases the camera; the next
        // surfaceCreated reopens it if the view is still resumed.
        releaseCamera();
    }

    private void openCamera() {
        // Keeps the camera from being opened twice when both the resume and surface paths reach
        // here.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open with no argument picks the first back-facing camera and returns null
            // when there is none. It throws RuntimeException when the camera cannot be connected.
            mCamera = Camera.open();
            if (mCamera == null) {
                throw new RuntimeException("no back camera");
            }
            // Turns the preview by a fixed 90 degrees; the display rotation is not read.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (IOException e) {
            // Both kinds of failure release any half-opened camera and report through onError.
            onCameraError();
        } catch (RuntimeException e) {
            onCameraError();
        }
    }

    private void onCameraError() {
        releaseCamera();
        if (mErrorListener != null) {
            mErrorListener.onError();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared here as well, so a capture cut short by release does not block the next one.
        mTakingPicture = false;
    }

    /** 拍一张照片，解成 Bitmap 交给 captureSuccess，再恢复预览 */
    private void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        mTakingPicture = true;
        mCamera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // Cleared before decoding, so another capture can start once this callback
                // returns.
                mTakingPicture = false;
                // data holds the JPEG bytes. A null or undecodable array gives a null bitmap,
                // which takes the error path.
                Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
                if (mCamera != null) {
                    // The camera stops its preview after takePicture, so it is restarted here. The
                    // null check skips the restart when the camera was released while the capture
                    // was pending.
                    mCamera.startPreview();
                }
                if (bitmap == null) {
                    if (mErrorListener != null) {
                        mErrorListener.onError();
                    }
                } else if (mJCameraListener != null) {
                    // Hands the decoded bitmap to the listener; when no listener is set, the photo
                    // is dropped.
                    mJCameraListener.captureSuccess(bitmap);
                }
            }
        });
    }
}
