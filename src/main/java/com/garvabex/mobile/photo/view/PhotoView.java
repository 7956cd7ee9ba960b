/*
 * Shows a drawable through a matrix so the user can pinch-zoom, drag, fling and double-tap it. The
 * drawn matrix is baseMatrix, which fits the image centered, followed by suppMatrix, which holds
 * the user's zoom and pan. Each change to suppMatrix ends in checkAndDisplayMatrix, which keeps
 * the scale at least 1, closes edge gaps and applies the result. Touch events feed a tap detector
 * and ScaleDragDetector, which calls back onDrag, onFling and onScale. A fling is a FlingRunnable
 * that reposts itself each frame until it finishes or the next ACTION_DOWN cancels it.
 */
package com.garvabex.mobile.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

/**
 * 可缩放的图片：双指缩放、拖动、滑动，双击在原大和放大之间切换，单击交给 OnClickCallBack（没有时当作点击）。
 */
public class PhotoView extends ImageView implements OnGestureListener {

    /**
     * Scale bounds relative to the fitted size: 1 is the fitted image, double-tap toggles to 2,
     * and setScale clamps to 3.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;

    /** 图片居中适配视图的矩阵 */
    private final Matrix baseMatrix = new Matrix();
    /** 用户的缩放和拖动 */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused buffers: drawMatrix holds base then supp, displayRect holds the image bounds in view
     * coordinates, matrixValues receives getValues; each call overwrites them.
     */
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    /**
     * scaleDragDetector is this package's GestureDetector type and tapDetector the Android one;
     * both see every touch event.
     */
    private GestureDetector scaleDragDetector;
    private android.view.GestureDetector tapDetector;
    private OnClickCallBack onClickCallBack;
    /**
     * Latest fling, kept so ACTION_DOWN can stop it; null when none has started or after
     * cancelFling.
     */
    private FlingRunnable flingRunnable;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because this class's setScaleType override ignores every request,
        // which keeps the view on MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        scaleDragDetector = new ScaleDragDetector(context);
        scaleDragDetector.setOnGestureListener(this);
        tapDetector = new android.view.GestureDetector(context,
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Single taps go to the callback when one is set, otherwise to
                        // performClick, so ordinary OnClickListeners still fire.
                        if (onClickCallBack != null) {
                            return onClickCallBack.onSingleTapConfirmed(e);
                        }
                        return performClick();
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // A callback returning true takes the double tap and skips the zoom
                        // toggle.
                        if (onClickCallBack != null && onClickCallBack.onDoubleTap(e)) {
                            return true;
                        }
                        // Toggle: below 2 zoom to 2, otherwise go back to 1; e.g. 1.5 goes to 2
                        // and 2.5 goes to 1, centered on the tap.
                        float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        setScale(target, e.getX(), e.getY());
                        return true;
                    }
                });
    }

    public void setOnClickCallBack(OnClickCallBack callBack) {
        this.onClickCallBack = callBack;
    }

    /** 当前相对适配大小的缩放倍数 */
    public float getScale() {
        // Reads only the x scale of suppMatrix, so it relies on equal x and y scaling with no
        // rotation, which every write in this class keeps.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 scale 倍（限制在 1 到 3 之间）。
     */
    public void setScale(float scale, float focusX, float focusY) {
        // Clamps to 1..3, then scales by the ratio to the current value; e.g. current 2, requested
        // 5, clamped to 3, factor 1.5. checkAndDisplayMatrix then centers or closes gaps, so the
        // focus point may shift.
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        float factor = scale / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        checkAndDisplayMatrix();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // 缩放由矩阵完成，始终保持 MATRIX
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView 的构造方法可能在本类字段就绪前调用这里
        if (scaleDragDetector != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Same construction-time guard as setImageDrawable; a new image drops any zoom and pan.
        if (scaleDragDetector != null) {
            resetMatrix();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (scaleDragDetector != null) {
            resetMatrix();
        }
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size needs a new fit in baseMatrix; the user's zoom and pan are cleared with it.
        if (changed) {
            resetMatrix();
        }
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drawable there is nothing to move, so the default ImageView handling applies.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            cancelFling();
            if (parent != null) {
                // Keeps the parent from taking the gesture; onDrag hands it back when the image
                // cannot pan further that way.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        tapDetector.onTouchEvent(event);
        scaleDragDetector.onTouchEvent(event);
        // Always true so this view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While two fingers are scaling, onScale moves the matrix; applying the drag as well would
        // move it twice.
        if (scaleDragDetector.isScaling()) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // 图片没放大或已拖到左右边缘时，让外层（如 ViewPager）接手横向滑动
        ViewParent parent = getParent();
        RectF rect = getDisplayRect();
        // Uses the rect after clamping: atLeft means the left edge has reached the view edge while
        // the finger moves right by at least 1 px, atRight the mirror case. At scale 1 the parent
        // always gets the gesture back.
        if (parent != null && rect != null) {
            boolean atLeft = rect.left >= 0 && dx >= 1f;
            boolean atRight = rect.right <= getWidth() && dx <= -1f;
            if (getScale() <= MIN_SCALE || atLeft || atRight) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        // The scroller works in scroll offsets, the inverse of image position; the detector
        // already negated the velocity, so a leftward flick increases the offset and moves the
        // image left.
        flingRunnable = new FlingRunnable(getContext());
        flingRunnable.fling(rect, getWidth(), getHeight(), (int) velocityX, (int) velocityY);
        postOnAnimation(flingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zoom in only while below 3 and out only while above 0.5; one step can pass 3, e.g. 2.9 ×
        // 1.1 = 3.19, after which only zooming out is accepted. Results below 1 are snapped back
        // to 1 by checkAndDisplayMatrix.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            suppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Nulls the field, so a second call does nothing.
     */
    private void cancelFling() {
        if (flingRunnable != null) {
            flingRunnable.cancel();
            flingRunnable = null;
        }
    }

    /**
     * Clears the user's transform, recomputes the fit, then displays; the order matters because
     * the display step reads baseMatrix.
     */
    private void resetMatrix() {
        suppMatrix.reset();
        updateBaseMatrix();
        checkAndDisplayMatrix();
    }

    /** 把图片居中并整体放进视图 */
    private void updateBaseMatrix() {
        // Left as identity when there is no drawable, no content area, or no intrinsic size (for
        // example -1); e.g. 2000×1000 into 1000×1000 gives scale 0.5 and a 1000×500 image 250 px
        // from the top.
        baseMatrix.reset();
        Drawable d = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || viewW <= 0 || viewH <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewW, viewH);
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private Matrix getDrawMatrix() {
        // Base first then supp, so suppMatrix acts in view coordinates and its translations are
        // view pixels.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Returns the shared displayRect, which the next call overwrites; callers must read it
        // before anything recomputes it.
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** 缩小过头时回到原大；图片比视图小时居中，比视图大时不留空边 */
    private void checkAndDisplayMatrix() {
        if (getScale() < MIN_SCALE) {
            float factor = MIN_SCALE / getScale();
            // The factor is 1 divided by the current scale, e.g. 0.8 gives 1.25; the translation
            // below then corrects the position.
            suppMatrix.postScale(factor, factor, getWidth() / 2f, getHeight() / 2f);
        }
        RectF rect = getDisplayRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            int viewW = getWidth();
            int viewH = getHeight();
            // Per axis, e.g. view width 1000: width 800 at left 0 gives dx = (1000 − 800)/2 − 0 =
            // 100; width 1500 at left 50 gives dx = −50; width 1500 with right 900 gives dx = 100.
            if (rect.height() <= viewH) {
                dy = (viewH - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewH) {
                dy = viewH - rect.bottom;
            }
            if (rect.width() <= viewW) {
                dx = (viewW - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewW) {
                dx = viewW - rect.right;
            }
            suppMatrix.postTranslate(dx, dy);
        }
        // Every path that changes suppMatrix ends here, so the view always shows base then supp
        // after clamping.
        setImageMatrix(getDrawMatrix());
    }

    /**
     * 拖动和缩放识别：单指移动为拖动，抬起时够快为滑动，双指为缩放。
     */
    private static class ScaleDragDetector implements GestureDetector {

        /**
         * touchSlop and minimumVelocity come from ViewConfiguration in device pixels; lastX and
         * lastY hold the last averaged focus consumed by a drag.
         */
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minimumVelocity;
        private OnGestureListener listener;
        private VelocityTracker velocityTracker;
        private float lastX;
        private float lastY;
        private boolean dragging;

        ScaleDragDetector(Context context) {
            ViewConfiguration config = ViewConfiguration.get(context);
            touchSlop = config.getScaledTouchSlop();
            minimumVelocity = config.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // Non-finite factors are dropped so they never reach the matrix.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            // The listener must be set before touch events arrive; neither this
                            // callback nor onTouchEvent checks it for null.
                            listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public boolean isDragging() {
            return dragging;
        }

        @Override
        public boolean isScaling() {
            return scaleDetector.isInProgress();
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // The scale detector sees each event first, so isScaling is current when onDrag checks
            // it during the same event.
            scaleDetector.onTouchEvent(ev);
            // Focus is the mean of all down pointers, leaving out the one being lifted, so adding
            // or removing a finger does not make the point jump.
            float x = averageX(ev);
            float y = averageY(ev);
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastX = x;
                lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 手指数变化时重置起点，避免图片跳动
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                if (!dragging) {
                    // Slop is tested until a drag starts; e.g. slop 16 and offset (10,10) gives
                    // 14.1, not yet a drag, while (12,12) gives 17.0 and the first onDrag carries
                    // the whole (12,12).
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    listener.onDrag(dx, dy);
                    lastX = x;
                    lastY = y;
                    // Only moves after the drag has started feed the velocity.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    velocityTracker.addMovement(ev);
                    // Pixels per second; a fling needs either axis at or above the system minimum,
                    // and both velocities are negated for the scroller.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minimumVelocity) {
                        listener.onFling(lastX, lastY, -vx, -vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both end the gesture: the tracker is recycled and dragging resets.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                dragging = false;
                break;
            default:
                break;
            }
            return true;
        }

        private static float averageX(MotionEvent ev) {
            float sum = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == ev.getActionIndex()) {
                    continue;
                }
                sum += ev.getX(i);
                count++;
            }
            // Falls back to the first pointer when every pointer was skipped.
            return count == 0 ? ev.getX() : sum / count;
        }

        /**
         * Same rule as averageX, on the y axis.
         */
        private static float averageY(MotionEvent ev) {
            float sum = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP && i == ev.getActionIndex()) {
                    continue;
                }
                sum += ev.getY(i);
                count++;
            }
            return count == 0 ? ev.getY() : sum / count;
        }
    }

    /** 松手后的惯性滑动 */
    private class FlingRunnable implements Runnable {

        /**
         * Inner class so run can move the outer suppMatrix; currentX and currentY hold the
         * scroller position already applied.
         */
        private final OverScroller scroller;
        private int currentX;
        private int currentY;

        FlingRunnable(Context context) {
            scroller = new OverScroller(context);
        }

        void fling(RectF rect, int viewWidth, int viewHeight, int velocityX, int velocityY) {
            // Scroll offsets: start is how far the image's left edge lies left of the view's, max
            // is the overhang; e.g. left −200 and width 1600 in a 1080 view give start 200 and
            // range 0..520.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - viewWidth));
            int maxY = Math.max(0, Math.round(rect.height() - viewHeight));
            currentX = startX;
            currentY = startY;
            // The scroller is started unless both offsets already equal their maxima, as for an
            // unzoomed image where all four are 0.
            if (startX != maxX || startY != maxY) {
                scroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        void cancel() {
            scroller.forceFinished(true);
        }

        @Override
        public void run() {
            // Stops when the scroller has finished or cancel force-finished it; otherwise applies
            // one frame and reposts.
            if (scroller.isFinished() || !scroller.computeScrollOffset()) {
                return;
            }
            int newX = scroller.getCurrX();
            int newY = scroller.getCurrY();
            // Moves the image by the change in offset, e.g. 200 to 250 shifts it 50 px left.
            suppMatrix.postTranslate(currentX - newX, currentY - newY);
            checkAndDisplayMatrix();
            currentX = newX;
            currentY = newY;
            postOnAnimation(this);
        }
    }
}
