/*
 * Turns its text into a span builder of face images through FaceManger and animates any FaceSpan
 * in it. Every setText call replaces mSpanBuilder, which the playback checks read. Attach, focus
 * and text-change callbacks all lead into tryPlay, which queues one delayed start guarded by
 * isPlaying. Once started, each FaceSpan gets its own self-reposting frame loop on the view's
 * message queue, which runs while the view stays attached and focused.
 */
package com.garvabex.mobile.face;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** 支持表情的tv */
public class FaceTextView extends TextView {
    // 默认找gif文件
    public boolean findGif = true;

    public FaceTextView(Context context) {
        super(context);
    }

    public FaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        faceLayoutText();
    }

    public FaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        faceLayoutText();
    }

    /** The super constructor set the layout's text before findGif was true: it is parsed again with gifs. */
    private void faceLayoutText() {
        // Runs only when the first pass produced text. Passing the plain string rebuilds the spans
        // from scratch, this time with findGif true.
        if (findGif && !TextUtils.isEmpty(mSpanBuilder)) {
            setText(mSpanBuilder.toString());
        }
    }

    /** 是否获得焦点 */
    private boolean mHasWindowFocus = false;
    /** 是否显示 */
    private boolean mAttachedToWindow = false;
    /** 是否消失 */
    private boolean mDetachedFromWindow = false;
    /** 是否正在播放 */
    private boolean isPlaying = false;
    /** 生成的带gif的spanbuilder */
    private SpannableStringBuilder mSpanBuilder;

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The previous builder goes to clearOldSpanBuilder just before mSpanBuilder is
        // overwritten, the last point at which this view still holds it.
        FaceManger.getInstance().clearOldSpanBuilder(mSpanBuilder);
        mSpanBuilder = FaceManger.getInstance().replaceToFace(getContext(), text, findGif);

        super.setText(mSpanBuilder, type);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mHasWindowFocus = hasWindowFocus;
        if (hasWindowFocus) {
            tryPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttachedToWindow = true;
        tryPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetachedFromWindow = true;
        mAttachedToWindow = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);

        if (mAttachedToWindow) {
            tryPlay();
        }
    }

    /** 尝试播放 */
    private void tryPlay() {
        // isPlaying stops a second start from being queued, so repeated attach, focus or text
        // events are ignored while a start is pending or frames are running. The start itself runs
        // 500 ms later and checks focus again then.
        if (!isPlaying && needPlay()) {
            isPlaying = true;
            postDelayed(tryPlayRunnable, 500);
        }
    }

    private Runnable tryPlayRunnable = new Runnable() {
        @Override
        public void run() {
            // Without focus, and with no detach yet, isPlaying is cleared so tryPlay can queue
            // another check 500 ms later. This repeats while spans remain.
            if (mHasWindowFocus) {
                playAnimation();
            } else if (!mDetachedFromWindow) {
                isPlaying = false;
                tryPlay();
            } else {
                isPlaying = false;
            }
        }
    };

    /** 判断是否需要播放 */
    private boolean needPlay() {
        if (!TextUtils.isEmpty(mSpanBuilder)) {
            // Only non-empty text carrying at least one FaceSpan is played, so plain text never
            // schedules anything.
            FaceSpan[] oldSpans = mSpanBuilder.getSpans(0, mSpanBuilder.length(), FaceSpan.class);
            return oldSpans != null && oldSpans.length != 0;
        }
        return false;
    }

    /** 播放 */
    private void playAnimation() {
        if (TextUtils.isEmpty(mSpanBuilder)) {
            isPlaying = false;
            return;
        }

        FaceSpan[] oldSpans = mSpanBuilder.getSpans(0, mSpanBuilder.length(), FaceSpan.class);
        if (oldSpans != null && oldSpans.length != 0) {
            int spanLength = oldSpans.length;
            for (int i = 0; i < spanLength; ++i) {
                final FaceSpan span = oldSpans[i];
                createChildAnim(span);
            }
        } else {
            isPlaying = false;
        }
    }

    /** 创建span的动画控制 */
    private void createChildAnim(final FaceSpan faceSpan) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Reposts itself after the span's own getDuration while nextFrame returns true and
                // the view is attached and focused. Whichever span loop ends first clears
                // isPlaying, so a later attach, focus or text event can start playback again.
                if (faceSpan.nextFrame()) {
                    postInvalidate();

                    if (mAttachedToWindow && mHasWindowFocus) {
                        postDelayed(this, faceSpan.getDuration());
                    } else {
                        isPlaying = false;
                    }
                } else {
                    isPlaying = false;
                }
            }
        });
    }
}
