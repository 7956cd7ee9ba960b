/*
 * Runs the scan loop between the main thread and a private decode thread. This handler lives on
 * the main looper and asks the shared camera holder for one preview frame, which arrives on the
 * decode thread's handler and is decoded there with zxing. The outcome is posted back here: a
 * failure requests the next frame, a success stops the loop and hands the result to the activity.
 * quit ends the loop, stops preview and the decode thread.
 */
package com.garvabex.eimcloud.zxing.android.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.garvabex.eimcloud.qrcode.CaptureActivity;
import com.garvabex.eimcloud.zxing.android.camera.ScanFrameHolder;
import com.garvabex.eimcloud.zxing.android.view.ViewfinderCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描界面的解码流程：预览帧交给解码线程，识别出结果后交给CaptureActivity.handleDecode，否则再取下一帧
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * MSG_DECODE carries a frame to the decode thread; the other two codes come back to this
     * handler.
     */
    static final int MSG_DECODE = 1;
    static final int MSG_DECODE_SUCCEEDED = 2;
    static final int MSG_DECODE_FAILED = 3;

    private final CaptureActivity activity;

    private final HandlerThread decodeThread;

    private final Handler decodeHandler;

    private final MultiFormatReader reader = new MultiFormatReader();

    /**
     * Read and written only on the main thread; once false, later results are dropped.
     */
    private boolean running = true;

    /**
     * @param decodeFormats 要识别的格式，为null时识别所有格式
     * @param characterSet 字符集，可为null
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // A null or empty format list adds no format hint, so the reader tries all of its formats.
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Possible result points found while decoding go to a callback built on the activity's
        // viewfinder view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderCallback(activity.getViewfinderView()));
        reader.setHints(hints);

        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        // Preview must be running before the first frame request, since requestPreviewFrame does
        // nothing otherwise.
        ScanFrameHolder.get().startPreview();
        restartPreviewAndDecode();
    }

    /**
     * 在解码线程中识别一帧YUV数据
     */
    void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The whole frame is used as the crop area, not mirrored; width and height come from
            // the preview size sent with the frame.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
                    height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // 这一帧没有识别出来
        } finally {
            // Reset runs whether or not decoding succeeded, so each frame starts from a fresh
            // reader state.
            reader.reset();
        }
        if (result != null) {
            // Messages obtained from this handler are delivered on the main looper, which carries
            // the outcome back across threads.
            obtainMessage(MSG_DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            obtainMessage(MSG_DECODE_FAILED).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        if (message.what == MSG_DECODE_SUCCEEDED) {
            running = false;
            activity.handleDecode((Result) message.obj, null);
        } else if (message.what == MSG_DECODE_FAILED) {
            // Each failed frame asks for exactly one more, which keeps the loop going until a
            // success or quit.
            ScanFrameHolder.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    private void restartPreviewAndDecode() {
        ScanFrameHolder.get().requestPreviewFrame(decodeHandler, MSG_DECODE);
        activity.drawViewfinder();
    }

    /**
     * 停止预览和解码
     */
    public void quit() {
        running = false;
        ScanFrameHolder.get().stopPreview();
        decodeThread.quit();
        // Drops outcomes already posted so none reach the activity after quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
    }
}
