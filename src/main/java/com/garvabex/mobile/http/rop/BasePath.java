/*
 * Builds the app's storage directory paths once from a Context and a caller-chosen folder name,
 * keeps them in static fields, and creates each directory. init must run first, because until then
 * every path field is null. The getters that call openOrCreatDir recreate a missing directory and
 * return null when that fails. The download and log getters return the stored string as it is.
 */
package com.garvabex.mobile.http.rop;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BasePath {

    private static String PACK_FILESDIR_PATH;

    public static String DATA_SDCARD_PATH;

    public static String DATA_SDCARD_CACHE;

    public static String DATA_SDCARD_CACHE_IMG;

    public static String DATA_SDCARD_CACHE_IMG_SMALL;

    public static String DATA_INTER_CACHE_PATH;

    public static String DATA_SDCARD_DOWNLOAD;

    public static String DATA_SDCARD_LOG;

    /** 初始化路径，创建基本文件路径 */
    public static void init(Context con, String savePath) {
        // getFilesDir() returns a File, and the concatenation uses its path string, so the
        // internal cache becomes <filesDir>/Cache/.
        PACK_FILESDIR_PATH = con.getFilesDir() + File.separator;
        // 存放包内根目录
        DATA_INTER_CACHE_PATH = PACK_FILESDIR_PATH + "Cache" + File.separator;

        // Makes savePath end in a separator so sub-folder names can be appended directly; for
        // example "app" becomes "app/", and the card root becomes <external storage>/app/.
        if (!savePath.endsWith(File.separator)) {
            savePath = savePath + File.separator;
        }
        // 存放卡根目录
        DATA_SDCARD_PATH = getExCardPath() + File.separator + savePath;
        // 存放卡下载目录
        DATA_SDCARD_DOWNLOAD = DATA_SDCARD_PATH + "Download" + File.separator;
        // 存放卡缓存目录
        DATA_SDCARD_CACHE = DATA_SDCARD_PATH + "Cache" + File.separator;
        DATA_SDCARD_CACHE_IMG = DATA_SDCARD_CACHE + "Image" + File.separator;
        DATA_SDCARD_CACHE_IMG_SMALL = DATA_SDCARD_CACHE + "ImageSmall" + File.separator;
        // 存放日志
        DATA_SDCARD_LOG = DATA_SDCARD_PATH + "Log" + File.separator;

        // The creation results are ignored here; each checking getter below tries again before it
        // returns its path.
        openOrCreatDir(DATA_INTER_CACHE_PATH);
        openOrCreatDir(DATA_SDCARD_PATH);
        openOrCreatDir(DATA_SDCARD_DOWNLOAD);
        openOrCreatDir(DATA_SDCARD_CACHE);
        openOrCreatDir(DATA_SDCARD_CACHE_IMG);
        openOrCreatDir(DATA_SDCARD_CACHE_IMG_SMALL);
        openOrCreatDir(DATA_SDCARD_LOG);

    }

    /**
     * 返回sd卡存放根目录
     * @return SD Path
     */
    public static String getSdcardPath() {
        if (!openOrCreatDir(DATA_SDCARD_PATH)) {
            return null;
        }
        return DATA_SDCARD_PATH;
    }

    public static String getSDCachePath() {
        if (!openOrCreatDir(DATA_SDCARD_CACHE)) {
            return null;
        }
        return DATA_SDCARD_CACHE;
    }

    public static String getSDImagePath() {
        if (!openOrCreatDir(DATA_SDCARD_CACHE_IMG)) {
            return null;
        }
        return DATA_SDCARD_CACHE_IMG;
    }

    public static String getSDImageSmallPath() {
        if (!openOrCreatDir(DATA_SDCARD_CACHE_IMG_SMALL)) {
            return null;
        }
        return DATA_SDCARD_CACHE_IMG_SMALL;
    }

    public static String getPackageCachePath() {
        if (!openOrCreatDir(DATA_INTER_CACHE_PATH)) {
            return null;
        }
        return DATA_INTER_CACHE_PATH;
    }

    public static String getExCardPath() {
        return Environment.getExternalStorageDirectory().toString();
    }

    /**
     * 创建文件夹
     * @param dir 文件夹路径
     * @return 返回是否成功
     */
    public static boolean openOrCreatDir(String dir) {
        // Returns true when anything already exists at the path; otherwise it returns the result
        // of mkdirs, which also creates missing parents. A null dir, as before init, makes the
        // File constructor throw NullPointerException.
        File file = new File(dir);
        if (!file.isDirectory()) {
        }
        if (!file.exists()) {
            return file.mkdirs();
        }
        return true;
    }

    /**
     * Returns the stored string without creating the folder, so the result is null before init.
     */
    public static String getSDDownloadPath() {
        return DATA_SDCARD_DOWNLOAD;
    }

    public static String getSDLogPath() {
        return DATA_SDCARD_LOG;
    }

}
