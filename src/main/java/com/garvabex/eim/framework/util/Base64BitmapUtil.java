/*
 * Converts between Bitmap objects and Base64 text: one direction compresses to JPEG and encodes,
 * the other decodes the text and lets BitmapFactory rebuild the image.
 */
package com.garvabex.eim.framework.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64图片与Bitmap转换工具类
 */
public class Base64BitmapUtil {

    /**
     * 将一个bitmap图像转换成Base64的字符串
     * @param bitmap Bitmap对象
     * @return 返回Base64的字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Stays null for a null bitmap or when an IOException is caught.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // JPEG at quality 50 drops any alpha channel and some detail, so a round trip does
                // not give back identical pixels.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                // NO_WRAP keeps the output on a single line with no line breaks.
                result = android.util.Base64.encodeToString(bitmapBytes, android.util.Base64.NO_WRAP);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将一个图像的Base64字符串转换成Bitmap图像 与bitmapToBase64(bitmap)对应
     * @param base64Str Base64的字符串
     * @return 返回Bitmap对象
     */
    public static Bitmap base64ToBitmap(String base64Str) {
        byte[] decode = Base64.decode(base64Str, 0);
        // BitmapFactory returns null when the decoded bytes are not an image it can read.
        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

}
