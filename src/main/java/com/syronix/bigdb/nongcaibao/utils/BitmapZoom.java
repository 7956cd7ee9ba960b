/*
 * Resizes and compresses bitmaps. zoomImg scales the bitmap given to the three-argument
 * constructor to that constructor's target size. comp takes any bitmap, decodes a subsampled copy
 * from its JPEG bytes, then lowers JPEG quality until the encoding is about 100 KB and returns the
 * decoded result.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 图片缩放与压缩
 */
public class BitmapZoom {

    private Bitmap bitmap;
    private int newWidth;
    private int newHeight;

    public BitmapZoom() {
    }

    public BitmapZoom(Bitmap bitmap, int newWidth, int newHeight) {
        this.bitmap = bitmap;
        this.newWidth = newWidth;
        this.newHeight = newHeight;
    }

    /** 缩放到构造时给出的宽高 */
    public Bitmap zoomImg() {
        Matrix matrix = new Matrix();
        // Example: a 200x100 source with target 100x100 gives scales of 0.5 and 1.0. With the
        // no-argument constructor, bitmap is null and this line throws.
        matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 按 800x480 以内取样，再把质量压到 100KB 以内 */
    public Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        byte[] data = baos.toByteArray();
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int be = 1;
        if (options.outWidth > options.outHeight && options.outWidth > 480) {
            // Example: 1920x1080 gives be = 4, portrait 1080x1920 gives 1920/800 = 2, and a square
            // image matches neither branch and keeps 1. The decoder may round inSampleSize down to
            // a power of two.
            be = options.outWidth / 480;
        } else if (options.outWidth < options.outHeight && options.outHeight > 800) {
            be = options.outHeight / 800;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = be <= 0 ? 1 : be;
        return compressImage(BitmapFactory.decodeByteArray(data, 0, data.length, options));
    }

    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Sizes are compared in whole kilobytes, so anything under 101 KB passes. Quality falls
        // 90, 80 … 10, for at most nine re-encodes, and the loop stops at 10 even if the result is
        // still larger.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
