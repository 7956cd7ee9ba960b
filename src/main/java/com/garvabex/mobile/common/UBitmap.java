/*
 * Loads bitmaps from files, assets and video thumbnails, and saves them as JPEG. Thumbnail loading
 * first reads only the image bounds. It then picks a power-of-two sample size that still leaves at
 * least the target size, and scales the decoded bitmap down to the exact ratio. Running out of
 * memory during decoding is returned as null.
 */
package com.garvabex.mobile.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片的读取、缩略和保存。
 */
public class UBitmap {

    /**
     * 按比例缩小到不超过 maxWidth x maxHeight；读不出时返回 null。
     */
    public static Bitmap getThumbnailBitmap(String path, float maxWidth, float maxHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // With inJustDecodeBounds the call fills only outWidth and outHeight; non-positive sizes
        // mean the file could not be read as an image.
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        // The smaller ratio keeps the aspect ratio inside both limits; a value of 1 or more means
        // no shrinking, and the loop below then keeps sample at 1.
        float scale = Math.min(maxWidth / opts.outWidth, maxHeight / opts.outHeight);
        int sample = 1;
        // Doubles the sample while the halved image is still at least the target on both axes.
        // With 4000x3000 and limits 1000x1000, scale is 0.25 and the target is 1000x750. Sample
        // goes 1, 2, 4 and stops before 8, which would give 500 pixels.
        while (opts.outWidth / (sample * 2) >= opts.outWidth * scale
                && opts.outHeight / (sample * 2) >= opts.outHeight * scale) {
            sample *= 2;
        }
        // Saved before inJustDecodeBounds is cleared, since the full decode overwrites the out
        // fields with the sampled size.
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bit;
        try {
            bit = BitmapFactory.decodeFile(path, opts);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (bit == null || scale >= 1) {
            return bit;
        }
        int w = Math.max(1, Math.round(srcWidth * scale));
        int h = Math.max(1, Math.round(srcHeight * scale));
        // Sampled output already within the target, as in the 4000x3000 example, is returned
        // without another copy.
        if (bit.getWidth() <= w && bit.getHeight() <= h) {
            return bit;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bit, w, h, true);
        // createScaledBitmap may return the same object when no scaling is needed, so only a
        // separate source is recycled.
        if (scaled != bit) {
            bit.recycle();
        }
        return scaled;
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        return getThumbnailBitmap(path, maxWidth, maxHeight);
    }

    /**
     * 读取 assets 中的图片，不存在时返回 null。
     */
    public static Bitmap getAssetBitmap(Context context, String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Bitmap getVideoBitmap(Context context, long videoId) {
        return MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId,
                MediaStore.Video.Thumbnails.MINI_KIND, null);
    }

    /**
     * 以 JPEG 保存到 path，父目录不存在时先建立。
     *
     * @return 是否保存成功
     */
    public static boolean saveFile(Bitmap bitmap, String path, Context context) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
