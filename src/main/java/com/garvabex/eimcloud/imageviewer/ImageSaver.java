/*
 * Copies a file into the public Pictures directory and asks the media scanner to index the copy.
 * setSource must be called before save.
 */
package com.garvabex.eimcloud.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;

/**
 * 把图片文件另存到系统相册目录，并通知媒体库
 */
public class ImageSaver {

    private Context context;

    private String srcPath;

    public void setSource(Context context, String srcPath) {
        this.context = context;
        this.srcPath = srcPath;
    }

    /**
     * 保存，结果以提示告知
     */
    public void save() {
        boolean ok = false;
        if (srcPath != null) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // Each copy is named with a millisecond timestamp, as in "IMG_<millis>.jpg", so
            // repeated saves get separate files.
            File dest = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            ok = FileUtils.copy(new File(srcPath), dest, false);
            if (ok) {
                // The scan broadcast is sent only after a successful copy.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
            }
        }
        // A null source still shows the failure toast, which needs the context from setSource.
        Toast.makeText(context, ok ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
    }
}
