/*
 * Writes a bitmap as a JPEG at full quality into a folder, creating the folder first and naming
 * the file by the current time in milliseconds.
 */
package com.syronix.camera.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片文件。
 */
public class FileUtil {

    /**
     * 把照片存为 dir 下的 picture_<时间>.jpg。
     *
     * @return 文件的绝对路径，失败时为空串
     */
    public static String saveBitmap(String dir, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked. If the folder is still missing, opening the
            // stream throws, and the method returns an empty string.
            folder.mkdirs();
        }
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both paths. A failing close is only printed and does not
            // change the returned path.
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
