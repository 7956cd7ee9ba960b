/*
 * Renders a GIF through Movie into a fixed list of bitmap frames, one snapshot every
 * FaceManger.mPlayDuration milliseconds, and lets callers step through them manually with
 * nextFrame.
 */
package com.garvabex.mobile.face;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 由 gif 解出的逐帧动画，每 FaceManger.mPlayDuration 毫秒一帧。
 */
public class GifAnimationDrawable extends AnimationDrawable {

    /**
     * Index of the frame on show; it starts at 0 to match selectDrawable(0) in the constructor.
     */
    private int frameIndex;

    /**
     * @throws IOException 流不是可解码的 gif
     */
    public GifAnimationDrawable(InputStream input) throws IOException {
        Movie movie = Movie.decodeStream(input);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            throw new IOException("not a gif");
        }
        // A still GIF reports duration 0, and raising it to 1 still yields one frame at time 0.
        // With a 1000 ms GIF and a 100 ms interval, frames are taken at 0, 100, ..., 900, ten in
        // all.
        int duration = Math.max(movie.duration(), 1);
        for (int time = 0; time < duration; time += FaceManger.mPlayDuration) {
            Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(time);
            movie.draw(new Canvas(frame), 0, 0);
            BitmapDrawable drawable = new BitmapDrawable(frame);
            drawable.setBounds(0, 0, movie.width(), movie.height());
            addFrame(drawable, FaceManger.mPlayDuration);
        }
        setOneShot(false);
        setBounds(0, 0, movie.width(), movie.height());
        selectDrawable(0);
    }

    /** 切到下一帧，最后一帧之后回到第一帧 */
    public void nextFrame() {
        frameIndex = (frameIndex + 1) % getNumberOfFrames();
        selectDrawable(frameIndex);
    }

    public int getFrameDuration() {
        return getDuration(frameIndex);
    }
}
