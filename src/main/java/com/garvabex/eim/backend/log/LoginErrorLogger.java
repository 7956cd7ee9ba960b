/*
 * Appends each login error message as one line to loginerror.txt in the log directory, and only
 * while external storage is mounted. Any exception is swallowed, so callers get no sign of a
 * failed write.
 */
package com.garvabex.eim.backend.log;

import android.os.Environment;

import com.garvabex.eim.framework.util.FileUtils;

import java.io.File;
import java.io.FileWriter;

/**
 * 登录日志
 */
public class LoginErrorLogger {

    /**
     * 记录登录异常
     * 
     * @param message
     *            异常内容
     */
    public static void appendLoginError(String message) {
        try {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                String path = FileUtils.getLogFilePath();
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Append mode keeps earlier lines, and the finally block closes the writer even if
                // the write throws.
                FileWriter write = new FileWriter(path + "loginerror.txt", true);
                try {
                    write.write(message + "\r\n");
                } finally {
                    write.close();
                }
            }
        } catch (Exception e) {
        }
    }
}
