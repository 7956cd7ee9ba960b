/*
 * Tracks resumable downloads by packet id and runs them on a shared pool. download reads the saved
 * byte offset from a file named path plus ".tmp", starts a task from there, registers it in the
 * shared map and submits it; updateTemp writes that offset back. Map access goes through
 * synchronized static methods.
 */
package com.garvabex.eim.framework.http;

import com.garvabex.eim.framework.util.FileUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 文件断点续传工具集
 * 
 */
public class PartDownloadUtils {

  /**
   * At most three tasks download at once; later submissions wait in the pool's queue.
   */
  static ExecutorService pool = Executors.newFixedThreadPool(3);
  // 当前任务列表,key使用messageId，value使用下载任务
  static HashMap<String, PartDownloadTask> tasks = new HashMap<String, PartDownloadTask>();

  public static synchronized void download(String packetId, String addr, String path, long totalSize,
      DownloadUtils.DownloadListener listener) {
    // A call whose packet id is already registered is ignored, so one id never runs twice until
    // taskOut removes it.
    if (!tasks.containsKey(packetId)) {
      long seek = getTemp(path);
      PartDownloadTask task = new PartDownloadTask(packetId, addr, path, seek, totalSize, listener);
      taskIn(task);
      pool.submit(task);
    }
  }

  /***
   * 任务加入到任务列表中
   * 
   * @param task
   */
  public static synchronized void taskIn(PartDownloadTask task) {
    tasks.put(task.getPacketId(), task);
  }

  /***
   * 从任务列表中删除任务
   * 
   * @param task
   */
  public static synchronized void taskOut(PartDownloadTask task) {
    task.setListener(null);
    task.setCancel(true);
    tasks.remove(task.getPacketId());
  }

  /***
   * 获取任务
   * 
   * @param messageId
   * @return
   */
  public static synchronized PartDownloadTask getTask(String messageId) {
    return tasks.get(messageId);
  }

  /***
   * 取消所有当前下载任务
   */
  public static synchronized void cancelAllTask() {
    Collection<PartDownloadTask> alltasks = tasks.values();
    for (PartDownloadTask task : alltasks) {
      // Tasks stay in the map, so download with the same id is still ignored afterwards.
      task.setCancel(true);
    }
  }

  /**
   * 更新文件断点
   * 
   * @param path
   * @param seek
   */
  public static void updateTemp(String path, long seek) {
    String temppath = path + ".tmp";
    FileUtils.writeString(temppath, Long.toString(seek));
  }

  /**
   * 获取文件断点
   * 
   * @param path
   * @return
   */
  public static long getTemp(String path) {
    String temppath = path + ".tmp";
    String seekStr = FileUtils.readString(temppath);
    long seek = 0;
    try {
      // Any parse failure leaves the offset at 0, so the download starts from the beginning.
      seek = Long.parseLong(seekStr);
    } catch (Exception e) {
    }
    return seek;
  }
}
