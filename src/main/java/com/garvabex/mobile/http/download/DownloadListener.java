package com.garvabex.mobile.http.download;

/** 下载状态改变监听器 */
public abstract class DownloadListener {

    /**
     * 开始下载
     * @param fileSeed 当前改变状态的下载任务
     */
    public void onStart(Seed fileSeed) {
    }

    /**
     * 正在下载
     * @param fileSeed 当前下载的任务
     */
    public abstract void onDownloading(Seed fileSeed);

    /**
     * 下载完成
     * @param fileSeed 下载完成的任务
     */
    public void onFinished(Seed fileSeed) {
    }

    /**
     * 停止下载
     * @param fileSeed 停止下载的任务
     */
    public void onStop(Seed fileSeed) {
    }

    /**
     * 下载失败
     * @param fileSeed 下载失败的任务
     */
    public void onFailed(Seed fileSeed) {
    }

    /**
     * 等待下载
     * @param fileSeed 等待下载的任务
     */
    public void onWaiting(Seed fileSeed) {
    }
}
