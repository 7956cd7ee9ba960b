package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.EimCloud;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtils {
	public static final String THUMBNAIL_SIZE_l = " l";
	public static final String THUMBNAIL_SIZE_60x60 = "a_s";
	public static final String THUMBNAIL_SIZE_180x180 = "a_m";
	public static final String THUMBNAIL_SIZE_246x604 = "a_xl";
	
	/**
	 * 下载监听
	 * 
	 */
	public interface DownloadListener {
		/**
		 * 下载中
		 * @param progress
		 */
		void downloading(int progress);
		/**
		 * 下载成功
		 * @param packetId
		 */
		void success(String packetId);
		/**
		 * 下载失败
		 * @param message
		 */
		void failed(String message);
	}

	/**
	 * 下载线程池
	 */
	static ExecutorService pool = Executors.newFixedThreadPool(1);
	/**
	 * 下载任务池
	 */
	static HashMap<String, DownloadTask> tasks = new HashMap<String, DownloadTask>();

	/**
	 * 下载
	 * 
	 * @param addr 下载地址
	 * @param path 下载路径
	 * @param listener 监听
	 */
	public static synchronized void download(String packetId, String addr, String path,
			DownloadListener listener, String mode) {
		// A packetId already in the map is ignored, so a duplicate request while a task is queued
		// or running starts nothing new.
		if (!tasks.containsKey(packetId)) {
			String realUrl = addr;
			// Unless mode is "remote" or the address is already an internal download URL, addr is
			// treated as a file id and turned into an internal download URL.
			if(!"remote".equals(mode) && !addr.contains(DownloadTask.DOWNLOAD_INTERNAL)){
				realUrl = getUrlByFId(addr);
			}
			DownloadTask task = new DownloadTask(packetId, realUrl, path, listener);
			// Registered before submit, so a task that ends at once still leaves the map. The pool
			// has a single thread, so tasks run one at a time in submission order.
			taskIn(task);
			pool.submit(task);
		}
	}

	/**
	 * 增加下载任务
	 * @param task 下载任务
	 */
	public static synchronized void taskIn(DownloadTask task) {
		tasks.put(task.getPacketId(), task);
	}

	/**
	 * 任务完成
	 * @param task 下载任务
	 */
	public static synchronized void taskOut(DownloadTask task) {
		tasks.remove(task.getPacketId());
	}

	/**
	 * 获取任务
	 * @param packetId packetId
	 * @return
	 */
	public static synchronized DownloadTask getTask(String packetId) {
		return tasks.get(packetId);
	}

	 
	private static String getUrlByFId(String fId) {

		return EimCloud.getRequestUrl(DownloadTask.DOWNLOAD_INTERNAL + File.separator + fId);
	}
}
