/*
 * Progress callback with written and total counts, then a status code.
 */
package com.garvabex.org.spark.apkplug.service;

/**
 * 异步操作（下载、安装）的进度和结果。
 */
public interface AsyncEventListener {

    void onProgress(int written, int total);

    void onFinish(int statusCode);
}
