/*
 * Turns a picked image Uri into a file path, through a lazily created shared instance.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册返回的 Uri 转文件路径
 */
public class SelectNativePhotoUtils {

    private static SelectNativePhotoUtils instance;

    public static SelectNativePhotoUtils getInstance() {
        if (instance == null) {
            instance = new SelectNativePhotoUtils();
        }
        return instance;
    }

    /**
     * file: Uris return their path directly. Other Uris are queried for the media DATA column: the
     * Uri path is the fallback when no cursor comes back, and null is returned when the cursor is
     * empty.
     */
    public String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            // Closes the cursor on every return and exception path.
            cursor.close();
        }
    }
}
