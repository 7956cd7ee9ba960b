/*
 * An ImageSpan for an emoticon whose drawable may be a GifAnimationDrawable; callers step the
 * animation with nextFrame and wait getDuration milliseconds between steps.
 */
package com.garvabex.mobile.face;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 文字中的一个表情：静态图片或 gif 动画。
 */
public class FaceSpan extends ImageSpan {

    public FaceSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * 动画表情前进一帧。
     *
     * @return 是动画表情时为 true，静态表情为 false
     */
    public boolean nextFrame() {
        Drawable d = getDrawable();
        if (d instanceof GifAnimationDrawable) {
            ((GifAnimationDrawable) d).nextFrame();
            return true;
        }
        return false;
    }

    /** 当前帧的停留时间（毫秒） */
    public int getDuration() {
        Drawable d = getDrawable();
        if (d instanceof GifAnimationDrawable) {
            return ((GifAnimationDrawable) d).getFrameDuration();
        }
        // Static images report the shared play interval, so a caller's timer loop can treat both
        // kinds alike.
        return FaceManger.mPlayDuration;
    }

    /** 停止动画并断开与视图的联系 */
    public void cleanDrawable() {
        Drawable d = getDrawable();
        if (d instanceof GifAnimationDrawable) {
            ((GifAnimationDrawable) d).stop();
        }
        // Dropping the callback stops the drawable from invalidating a view it no longer belongs
        // to.
        d.setCallback(null);
    }
}
