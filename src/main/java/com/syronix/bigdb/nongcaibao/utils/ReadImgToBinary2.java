/*
 * Encodes a bitmap, or an image file decoded from a path, as single-line Base64 of the compressed
 * image bytes.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 图片转 Base64
 */
public class ReadImgToBinary2 {

    /**
     * @param imgPath   图片路径，bitmap 为空时读取
     * @param bitmap    图片
     * @param imgFormat "png" 按 PNG 压缩，否则 JPEG
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap, String imgFormat) {
        // A supplied bitmap takes priority over the path. A missing or undecodable image yields an
        // empty string.
        if (bitmap == null && imgPath != null) {
            bitmap = BitmapFactory.decodeFile(imgPath);
        }
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses quality 100. Any format other than png, in any letter case, becomes JPEG.
        bitmap.compress("png".equalsIgnoreCase(imgFormat) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
