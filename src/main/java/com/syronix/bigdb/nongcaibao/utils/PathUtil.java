/*
 * Builds fixed folder paths under a syronix directory on external storage and creates each folder
 * when its path is first requested. Every getter checks whether its folder exists, calls mkdirs if
 * it does not, and then returns the path string.
 */
package com.syronix.bigdb.nongcaibao.utils;

import android.os.Environment;

import java.io.File;

/**
 * 创建文件夹
 */
public class PathUtil {

    /**
     * Evaluated once, when the class loads. With an external storage path of /sdcard it becomes
     * "/sdcard/syronix/". Every other path extends it and ends in a slash, so a file name can be
     * appended directly.
     */
    public static final String ROOT = Environment.getExternalStorageDirectory()
            .getPath() + "/syronix/";
    private static final String CACHE = ROOT + "cache/";
    private static final String DOWNLOAD = ROOT + "download/";
    private static final String CACHE_IMG = CACHE + "images/";
    private static final String CACHE_FILE = CACHE + "file/";
    private static String APP_LOG_PATH = ROOT + "log/";
    private static final String CACHE_VIDEO = CACHE + "video/";

    public static String getCacheVideo(){
        File folder = new File(CACHE_VIDEO);
        if (!folder.exists()) {
            // mkdirs also creates missing parents such as cache/. Its boolean result is ignored,
            // so the path is returned even when creation fails.
            folder.mkdirs();
        }
        return CACHE_VIDEO ;
    }

    public static String getROOT() {
        File folder = new File(ROOT);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return ROOT;
    }

    public static String getCACHE() {
        File folder = new File(CACHE);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return CACHE;
    }

    public static String getDOWNLOAD(){
        File folder = new File(DOWNLOAD);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return DOWNLOAD;
    }

    public static String getCacheImg() {
        File folder = new File(CACHE_IMG);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return CACHE_IMG;
    }

    public static String getAppLogPath() {
        File folder = new File(APP_LOG_PATH);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return APP_LOG_PATH;
    }

    public static String getCacheFile() {
        File folder = new File(CACHE_FILE);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return CACHE_FILE;
    }

}
