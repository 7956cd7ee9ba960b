/*
 * Computes the app's directory paths and keeps them in static fields: an internal Cache folder
 * under the app's files directory, and a tree on external storage with Download, Download/Xposed,
 * Cache (with Image, ImageSmall and Web) and Log. init must run first, because it sets every field
 * and creates the folders. Until it has run, every getter returns null. Five getters re-create
 * their folder and return null if that fails; the other four return the stored path unchecked.
 */
package com.garvabex.mobile.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 所有扩展卡路径结果
 * 
 */
public class BasePath {
	private static String PACK_FILESDIR_PATH;
	/**
	 * APK内部数据路径
	 */
	public static String DATA_INTER_CACHE_PATH;
	/**
	 * 信息路径的第一层目录名称
	 */
	public static String DATA_SDCARD_PATH;
	/**
	 * SD卡路径下的Download文件夹路径，用来保存下载下来的文件
	 */
	public static String DATA_SDCARD_DOWNLOAD;
	/**
	 * SD卡路径下的Download/Xposed文件夹路径，用来保存下载下来的文件
	 */
	public static String DATA_SDCARD_DOWNLOAD_XPOSED;
	/**
	 * SD卡路径下的Cache文件夹路径，用来保存应用中的缓存数据
	 */
	public static String DATA_SDCARD_CACHE;
	/**
	 * SD卡路径下的Cache/Image文件夹路径，用来保存应用中的缓存图片数据
	 */
	public static String DATA_SDCARD_CACHE_IMG;
	/**
	 * SD卡路径下的Cache/ImageSmall文件夹路径，用来保存应用中的缓存图片数据
	 */
	public static String DATA_SDCARD_CACHE_IMG_SMALL;
	/**
	 * SD卡路径下的Log文件夹路径，用来保存APP的Log文件
	 */
	public static String DATA_SDCARD_LOG;

	/**
	 * SD卡路径下的Web文件夹路径，用来保存APP的Web资源文件
	 */
	public static String DATA_SDCARD_WEB_CACHE;

	/**
	 * 初始化程序的路径
	 * 
	 * @param con
	 * @param exPath
	 */
	public static void init(Context con, String exPath) {
		// Appending the separator here lets each derived path add a folder name straight on, e.g.
		// "<filesDir>/" becomes "<filesDir>/Cache/".
		PACK_FILESDIR_PATH = con.getFilesDir() + File.separator;
		DATA_INTER_CACHE_PATH = PACK_FILESDIR_PATH + "Cache" + File.separator;
		String appExPath = exPath;
		// 如果appExPath没有/就要在最后添加
		if (!appExPath.endsWith(File.separator))
			appExPath += File.separator;
		// Example: external root "/storage/emulated/0" with exPath "myApp" gives
		// "/storage/emulated/0/myApp/"; exPath "myApp/" gives the same. A null exPath has already
		// thrown NullPointerException at endsWith.
		DATA_SDCARD_PATH = getExCardPath() + File.separator + appExPath;
		// SD卡路径下的Download文件夹路径，用来保存下载下来的文件
		DATA_SDCARD_DOWNLOAD = DATA_SDCARD_PATH + "Download" + File.separator;
		// SD卡路径下的Download/Xposed文件夹路径
		DATA_SDCARD_DOWNLOAD_XPOSED = DATA_SDCARD_DOWNLOAD + "Xposed"
				+ File.separator;
		// SD卡路径下的Cache文件夹路径，用来保存应用中的缓存数据
		DATA_SDCARD_CACHE = DATA_SDCARD_PATH + "Cache" + File.separator;
		// SD卡路径下的Cache/Image文件夹路径，用来保存应用中的缓存图片数据
		DATA_SDCARD_CACHE_IMG = DATA_SDCARD_CACHE + "Image" + File.separator;
		// SD卡路径下的Cache/ImageSmall文件夹路径，用来保存应用中的缓存图片数据
		DATA_SDCARD_CACHE_IMG_SMALL = DATA_SDCARD_CACHE + "ImageSmall"
				+ File.separator;
		// SD卡路径下的Log文件夹路径，用来保存APP的Log文件数据
		DATA_SDCARD_LOG = DATA_SDCARD_PATH + "Log" + File.separator;
		// SD卡路径下的Cache/Web文件夹路径，用来保存APP的Web文件数据在SD卡中
		DATA_SDCARD_WEB_CACHE = DATA_SDCARD_CACHE + "Web" + File.separator;
		// 创建文件夹
		openOrCreatDir(DATA_INTER_CACHE_PATH);
		// The results of these calls are ignored, so a folder that could not be created here is
		// only noticed later, when a checking getter returns null.
		openOrCreatDir(DATA_SDCARD_PATH);
		openOrCreatDir(DATA_SDCARD_DOWNLOAD);
		openOrCreatDir(DATA_SDCARD_DOWNLOAD_XPOSED);
		openOrCreatDir(DATA_SDCARD_CACHE);
		openOrCreatDir(DATA_SDCARD_CACHE_IMG);
		openOrCreatDir(DATA_SDCARD_CACHE_IMG_SMALL);
		openOrCreatDir(DATA_SDCARD_LOG);
		openOrCreatDir(DATA_SDCARD_WEB_CACHE);
	}

	/**
	 * 获得SD卡下我的文件路径
	 * 
	 * @return
	 */
	public static String getSdcardPath() {
		// Creates the folder again if it has been deleted since init; null means the folder could
		// not be created.
		if (openOrCreatDir(DATA_SDCARD_PATH))
			return DATA_SDCARD_PATH;
		return null;
	}

	/**
	 * 获得SD下的缓存路径
	 * 
	 * @return
	 */
	public static String getSDCachePath() {
		if (openOrCreatDir(DATA_SDCARD_CACHE))
			return DATA_SDCARD_CACHE;
		return null;
	}

	/**
	 * 获得SD下的缓存图片路径
	 * 
	 * @return
	 */
	public static String getSDImagePath() {
		if (openOrCreatDir(DATA_SDCARD_CACHE_IMG))
			return DATA_SDCARD_CACHE_IMG;
		return null;
	}

	/**
	 * 获得SD下的缓存小图路径
	 * 
	 * @return
	 */
	public static String getSDImageSmallPath() {
		if (openOrCreatDir(DATA_SDCARD_CACHE_IMG_SMALL))
			return DATA_SDCARD_CACHE_IMG_SMALL;
		return null;
	}

	/**
	 * 获得apk自带缓存路径
	 * 
	 * @return
	 */
	public static String getPackageCachePath() {
		if (openOrCreatDir(DATA_INTER_CACHE_PATH))
			return DATA_INTER_CACHE_PATH;
		return null;
	}

	/**
	 * 获取扩展卡路径
	 * 
	 * @return
	 */
	public static String getExCardPath() {
		String path = Environment.getExternalStorageDirectory().toString();// 获取扩展卡路径
		// Guarantees a leading separator, so the app root built in init is an absolute path.
		if (!path.startsWith(File.separator))
			path = File.separator + path;
		return path;
	}

	/**
	 * 打开或创建目录
	 * 
	 * @param path
	 *            目录名称
	 * @return true表示创建成功或者已经存在，false表示失败
	 */
	public static boolean openOrCreatDir(String path) {
		File file = new File(path);
		file.isDirectory();
		// Any existing entry at the path counts as success; otherwise mkdirs also creates missing
		// parent folders, and its result is returned.
		if (!file.exists())
			return file.mkdirs();
		return true;
	}

	/**
	 * 获得SD卡下载路径
	 * 
	 * @return
	 */
	public static String getSDDownloadPath() {
		// Unlike the checking getters above, this does not re-create the folder; the caller must
		// handle a directory that may no longer exist.
		return DATA_SDCARD_DOWNLOAD;
	}

	/**
	 * 获得SD卡内的Log路径
	 * 
	 * @return
	 */
	public static String getSDLogPath() {
		return DATA_SDCARD_LOG;
	}

	/**
	 * 获得Xposed文件路径
	 * 
	 * @return
	 */
	public static String getXposedPath() {
		return DATA_SDCARD_DOWNLOAD_XPOSED;
	}

	/**
	 * 获得WEB资源文件路径
	 * 
	 * @return
	 */
	public static String getWebCachePath() {
		return DATA_SDCARD_WEB_CACHE;
	}

}
