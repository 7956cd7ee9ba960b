/*
 * Draws the scan overlay on top of the camera preview: a dimmed mask around the framing rectangle
 * from ScanFrameHolder, then either a captured result bitmap or a live view of the frame bitmap, a
 * blinking laser line and dots for candidate result points. Points arrive through
 * addPossibleResultPoint, and each onDraw swaps the shared point set out, so each batch is drawn
 * large once, small and faded once more, then dropped. While no result bitmap is set, every draw
 * schedules the next one after animationDelay.
 */
package com.garvabex.eimcloud.zxing.android.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.zxing.android.camera.ScanFrameHolder;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial transparency
 * outside it, as well as the laser scanner animation and result points.
 */
public final class ViewfinderView extends View {

    /**
     * 刷新界面的时间
     */
    private static final long animationDelay = 100L;
    private static final int opaqueAlpha = 0xFF;

    /**
     * 扫描线Alpha的数组
     */
    private static final int[] scannerAlphas = { 0, 64, 128, 192, 255, 192, 128, 64 };

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    /**
     * Index into scannerAlphas for the next laser draw; it wraps after the last entry, so the
     * laser brightness cycles through eight steps, one per redraw.
     */
    private int scannerAlphaIndex;
    /**
     * Points collected since the last draw; volatile because onDraw replaces the whole set while
     * addPossibleResultPoint may run on another thread.
     */
    private volatile Collection<ResultPoint> possibleResultPoints;
    /**
     * The batch drawn in the previous pass, redrawn once more smaller; null when that pass had
     * none.
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        Resources resources = getResources();
        // The mask color is used while scanning; resultColor replaces it once a result bitmap is
        // shown.
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        scannerAlphaIndex = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = ScanFrameHolder.getInstance().getFramingRect();
        // With no framing rectangle nothing is drawn and no redraw is posted, so the animation
        // stops until something else invalidates the view.
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        drawMaskedArea(canvas, frame, width, height);
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(opaqueAlpha);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            // 绘制边框
            drawFrameBitmap(canvas, frame);

            // 画扫描线
            paint.setColor(laserColor);
            paint.setAlpha(scannerAlphas[scannerAlphaIndex]);
            // Advance for the next frame, e.g. index 7 wraps to (7+1)%8 = 0.
            scannerAlphaIndex = (scannerAlphaIndex + 1) % scannerAlphas.length;
            // A 3 pixel tall line through the vertical center: for top 100 and height 200, middle
            // is 200 and the line spans y 199 to 202.
            int middle = frame.height() / 2 + frame.top;
            canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);

            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // A fresh set is swapped in before drawing, so points added from now on belong to
                // the next pass while this batch becomes lastPossibleResultPoints.
                possibleResultPoints = new HashSet<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(opaqueAlpha);
                paint.setColor(resultPointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Point coordinates are offset by the frame's top-left corner, so they are
                        // taken as relative to the framing rectangle.
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6.0f, paint);
                    }
                }
            }
            // currentLast was read before the swap, so this draws the batch from the pass before,
            // at radius 3 and alpha 255/2 = 127.
            if (currentLast != null) {
                paint.setAlpha(opaqueAlpha / 2);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 3.0f, paint);
                    }
                }
            }
            // Request another update at the animation interval, repainting only the frame area.
            postInvalidateDelayed(animationDelay, frame.left, frame.top, frame.right, frame.bottom);
        }
    }

    /**
     * Four rectangles cover everything outside the frame: full-width strips above and below, and
     * side strips between them; the right and bottom strips start one pixel past frame.right and
     * frame.bottom.
     */
    private void drawMaskedArea(Canvas canvas, Rect frame, int width, int height) {
        // 绘制遮掩的四个区域，结果界面的透明度比较高
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
    }

    private void drawFrameBitmap(Canvas canvas, Rect frame) {
        paint.setColor(frameColor);
        Bitmap frameBitmap = ScanFrameHolder.getInstance().getFrameBitmap();
        canvas.drawBitmap(frameBitmap, frame.left, frame.top, paint);
    }

    public void clearResultBitmap() {
        resultBitmap = null;
        // Puts onDraw back on the scanning branch, which restarts the delayed redraw loop.
        invalidate();
    }

    public void drawResultBitmap(Bitmap barcode) {
        // While set, onDraw skips the laser and points and posts no delayed redraws, so the
        // overlay stays still until cleared.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        Collection<ResultPoint> points = possibleResultPoints;
        // Locks the same set object that onDraw locks while iterating it, so adding and drawing do
        // not overlap on one set.
        synchronized (points) {
            points.add(point);
        }
    }
}
