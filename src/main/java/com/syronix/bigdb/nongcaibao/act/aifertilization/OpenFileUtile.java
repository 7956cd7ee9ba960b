/*
 * Builds an intent that opens a file through FileUtils.openFile. It returns the intent only when
 * the package manager resolves an activity for it, so callers check for null before starting it.
 */
package com.syronix.bigdb.nongcaibao.act.aifertilization;

import android.content.Context;
import android.content.Intent;

import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;

/**
 * 打开下载的文件
 */
public class OpenFileUtile {

    /**
     * 用系统应用打开文件的Intent；没有能打开它的应用时返回null
     */
    public static Intent openFile(File file, Context context) {
        Intent intent = FileUtils.openFile(file.getAbsolutePath(), file.getName());
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return intent;
    }
}
