/*
 * Process-wide holder, created once by init and fetched with get or getInstance, that owns the
 * scanning camera. Callers open the camera onto a surface, start preview, then request one preview
 * frame at a time, which arrives at a Handler as a message; stopPreview and closeDriver undo this.
 * It also builds a centred square framing rectangle from the display size and a matching white
 * outline bitmap, each cached on first use.
 */
package com.garvabex.eimcloud.zxing.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫描用的相机及取景框：打开/关闭相机、预览、取一帧预览数据，以及屏幕上取景框的位置和边框图
 */
public final class ScanFrameHolder {

    private static ScanFrameHolder instance;

    private final Context context;

    private Camera camera;

    private boolean previewing;

    private Rect framingRect;

    private Bitmap frameBitmap;

    private ScanFrameHolder(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later contexts are ignored, and get returns null
     * until this has run.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new ScanFrameHolder(context);
        }
    }

    public static ScanFrameHolder get() {
        return instance;
    }

    public static ScanFrameHolder getInstance() {
        return instance;
    }

    /**
     * 打开相机并以holder显示预览
     *
     * @throws IOException 没有相机或预览界面不可用
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        // Calling again while the camera is open does nothing, so the first holder keeps the
        // preview.
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Releasing the camera ends its preview too, so the flag is reset here.
            previewing = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending one-shot callback so no frame is delivered after preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 取下一帧预览数据，以message发给handler：arg1宽，arg2高，obj为YUV数据
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        // Without an open, previewing camera nothing is requested and no message is ever sent.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    Camera.Size size = cam.getParameters().getPreviewSize();
                    handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /**
     * 屏幕中央的方形取景框，边长为屏幕短边的5/8
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Example: a 1080 by 1920 display gives side 675, left 202 and top 622, so the rect
            // runs from (202, 622) to (877, 1297).
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框大小的边框图
     */
    public Bitmap getFrameBitmap() {
        if (frameBitmap == null) {
            Rect frame = getFramingRect();
            frameBitmap = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            // A 4 pixel stroke centred on a rect inset by 2 covers pixels 0 to 4 from each edge,
            // so the outline lies fully inside the bitmap.
            new Canvas(frameBitmap).drawRect(2, 2, frame.width() - 2, frame.height() - 2, paint);
        }
        return frameBitmap;
    }
}
