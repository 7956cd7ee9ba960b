package com.garvabex.eimcloud.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.garvabex.batianimsdk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
     *
     * @return 是否保存成功
     */
    public boolean save() {
        boolean ok = false;
        if (srcPath != null && new File(srcPath).exists()) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File dest = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try {
                copy(new File(srcPath), dest);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                ok = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(context, ok ? R.string.save_success : R.string.save_fail, Toast.LENGTH_SHORT).show();
        return ok;
    }

    static void copy(File src, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
