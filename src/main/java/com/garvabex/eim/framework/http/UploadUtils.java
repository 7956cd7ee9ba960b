package com.garvabex.eim.framework.http;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 上传工具类
 */
public class UploadUtils {

    /** 只有一个线程在执行 */
    static ExecutorService pool = Executors.newFixedThreadPool(1);

    /** 任务集合 */
    static HashMap<String, UploadTask> tasks = new HashMap<String, UploadTask>();

    /**
     * 上传任务
     * 
     * @param packetId 任务id
     * @param path 路径
     * @param listener 回调接口
     * @param filename 文件名
     * @param filesize 文件大小
     */
    public static synchronized void upload(String packetId, String path, UploadListener listener, String filename, String filesize) {
        // A packetId that is already registered is never submitted twice. Only its listener is
        // replaced, so the latest caller receives the remaining callbacks.
        if (!tasks.containsKey(packetId)) {
            UploadTask task = new UploadTask(packetId, path, listener, filename, filesize);
            // One worker thread means uploads run one at a time, in submission order. Others wait
            // in the pool queue while still counted in tasks.
            taskIn(task);
            pool.submit(task);
        } else {
            UploadTask task = getTask(packetId);
            // containsKey and getTask run under the same class lock that taskOut takes; the null
            // check is kept as a guard.
            if (task != null) {
                task.setListener(listener);
            }
        }
    }

    /**
     * 上传封面任务
     * 
     * @param packetId 任务id
     * @param path 路径
     * @param listener 回调接口
     * @param filename 文件名
     */
    public static synchronized void uploadCover(String packetId, String path, UploadListener listener, String filename) {
        if (!tasks.containsKey(packetId)) {
            CoverUploadTask task =new CoverUploadTask(packetId, path, listener, filename);
            taskIn(task);
            pool.submit(task);
        } else {
            UploadTask task = getTask(packetId);
            if (task != null) {
                task.setListener(listener);
            }
        }
    }

    /**
     * 上传头像任务
     * 
     * @param packetId 任务id
     * @param path 路径
     * @param listener 回调接口
     * @param filename 文件名
     */
    public static synchronized void uploadAvatar(String packetId, String path, UploadListener listener, String filename) {
        if (!tasks.containsKey(packetId)) {
            AvatarUploadTask task = new AvatarUploadTask(packetId, path, listener, filename);
            taskIn(task);
            pool.submit(task);
        } else {
            UploadTask task = getTask(packetId);
            if (task != null) {
                task.setListener(listener);
            }
        }
    }

    /**
     * 上传多人聊天室头像任务
     * 
     * @param packetId 任务id
     * @param path 路径
     * @param listener 回调接口
     * @param filename 文件名
     */
    public static synchronized void uploadRoomAvatar(String packetId, String path, UploadListener listener, String filename) {
        if (!tasks.containsKey(packetId)) {
            AvatarUploadTask task = new AvatarUploadTask(packetId, path, listener, filename);
            // This is the same as uploadAvatar except that avatar type 1 is set, and it is set
            // before submission so the worker sees it.
            task.setAvatarType(1);
            taskIn(task);
            pool.submit(task);
        } else {
            UploadTask task = getTask(packetId);
            if (task != null) {
                task.setListener(listener);
            }
        }
    }

    /**
     * 添加任务
     * 
     * @param task 任务
     */
    private static void taskIn(UploadTask task) {
        // Keyed by packetId. A later task with the same id replaces the entry.
        UploadUtils.tasks.put(task.getPacketId(), task);
    }

    /**
     * 删除任务
     * 
     * @param task 任务
     */
    public static synchronized void taskOut(UploadTask task) {
        // Removing the entry frees the packetId so that a later upload call creates a new task.
        UploadUtils.tasks.remove(task.getPacketId());
    }

    /**
     * 获取任务
     * 
     * @param packetId 任务id
     */
    public static synchronized UploadTask getTask(String packetId) {
        return UploadUtils.tasks.get(packetId);
    }

    /**
     * 文件上传接口回调函数接口
     */
    public interface UploadListener {
        /**
         * 上传成功回调函数
         * 
         * @param path 路径
         */
        public void success(String path);

        /**
         * 上传失败回调函数
         * 
         * @param statucode statucode
         */
        public void failed(String statucode);

        /**
         * 上传进度回调函数
         * 
         * @param progress 上传进度
         */
        public void uploading(int progress);
    }
}
