package com.garvabex.mobile.http.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The QR scanner that JSCamera starts: preview frames are decoded until one holds a code, whose
 * text goes back to the web page as the "data" result.
 */
@RunWith(RobolectricTestRunner.class)
public class QRCodeActivityTest {

    /** A preview frame (NV21: luminance plane, then chroma) showing the QR code of text. */
    private static byte[] frameWithCode(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - matrix.getWidth()) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int mx = x - left;
                boolean black = mx >= 0 && mx < matrix.getWidth() && y < matrix.getHeight() && matrix.get(mx, y);
                frame[y * width + x] = (byte) (black ? 0 : 255);
            }
        }
        return frame;
    }

    /** Waits until the decode thread has posted its answer for the frame to the main thread, then runs it. */
    private void awaitDecodeAnswer() throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 2000 && main.isIdle(); i++) {
            Thread.sleep(5);
        }
        assertFalse("the decode thread answered", main.isIdle());
        main.idle();
    }

    @Test
    public void scannedCodeIsReturnedToThePage() throws Exception {
        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
        QRCodeActivity activity = controller.get();
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();

        activity.onPreviewFrame(new byte[size.width * size.height * 3 / 2], camera);
        awaitDecodeAnswer();
        assertFalse("a frame without a code keeps scanning", activity.isFinishing());

        activity.onPreviewFrame(frameWithCode("https://example.org/pay?id=7", size.width, size.height), camera);
        // the main thread may get other posts first: it runs them until the decode thread's answer has closed the page
        for (int i = 0; i < 2000 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://example.org/pay?id=7", shadowOf(activity).getResultIntent().getStringExtra("data"));
        camera.release();
    }
}
