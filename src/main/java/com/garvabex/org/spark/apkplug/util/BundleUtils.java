/*
 * Static helpers for plug-in package files, mostly delegating to ApkFileUtils; getCpuAbi reports
 * the primary ABI from Build.CPU_ABI.
 */
package com.garvabex.org.spark.apkplug.util;

import android.os.Build;

import core.org.spark.apkplug.util.ApkFileUtils;

import java.io.File;

/**
 * 插件包的文件工具。
 */
public class BundleUtils {

    public static int parseInt(String value, int defaultValue) {
        return ApkFileUtils.parseIntOrDefault(value, defaultValue);
    }

    public static String getCpuAbi() {
        return Build.CPU_ABI;
    }

    public static long getLastModified(String fileName) {
        // File.lastModified returns 0 when the file does not exist or cannot be read.
        return new File(fileName).lastModified();
    }

    public static boolean deleteDirectory(String path) {
        return ApkFileUtils.deleteRecursively(path);
    }

    /**
     * 读取 apk 中一个条目的内容，条目不存在时返回空数组。
     */
    public static byte[] readZipEntry(String apkPath, String entryName) {
        return ApkFileUtils.readJarEntry(apkPath, entryName);
    }
}
