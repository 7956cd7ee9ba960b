/*
 * Starts, restarts, deletes, opens and renames downloads described by Seed objects, several of
 * them behind confirmation dialogs, through a single process-wide instance. Every start goes
 * through downloadTask or newDownloadTask. SeedQueue decides whether a seed runs now or waits, and
 * a running seed gets a DownloadTask, which begins executing in its own constructor. That task
 * stays in mTaskCache until its onPostExecute calls removeDownloadTask, and the same onPostExecute
 * calls newDownloadTask to resume a waiting seed. All cached tasks report to one shared listener,
 * and saveToFile is called after each start or wait.
 */
package com.garvabex.mobile.http.download;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.garvabex.mobile.common.BasePath;

import java.io.File;
import java.util.HashMap;

/** 下载管理器,主调用类 */
public class DownloadManager {
    /**
     * Built in the static initializer right after the download directory is made, so the directory
     * exists before getInstance hands anything out.
     */
    private static DownloadManager mDownloadManager;
    static {
        // 创建下载目录
        BasePath.openOrCreatDir(BasePath.getSDDownloadPath());

        mDownloadManager = new DownloadManager();
    }

    protected DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return mDownloadManager;
    }

    // 下载栈
    public SeedQueue mSeedQueue = SeedQueue.getInstance();
    private Class<?> mManagerAct;
    private NotificationManager manager = null;

    /**
     * 下载
     * @param context
     * @param fileSeed
     * @param isShowNotification
     */
    private void downLoad(Context context, Seed fileSeed, boolean isShowNotification) {
        downloadTask(context, fileSeed, false);
    }

    /**
     * 下载具体操作
     * @param context
     * @param fileSeed
     * @param isShowNotification
     */
    private void downloadTask(Context context, Seed fileSeed, boolean isShowNotification) {
        // downloadFileSeed returns the seed to run, or null when the queue keeps it waiting. A
        // waiting seed is only reported through onWaiting here; newDownloadTask later asks the
        // queue for a waiting seed to resume when a running task finishes.
        Seed mFileSeed = mSeedQueue.downloadFileSeed(fileSeed);
        // 队列没有资源返回等待下载
        if (mFileSeed == null) {
            mDownloadStateChange.onWaiting(fileSeed);
            mSeedQueue.saveToFile();
            return;
        }
        // Constructing the task also starts it. Caching it lets setOnDownloadStateChange redirect
        // its callbacks while it runs.
        DownloadTask mDownloadTask = new DownloadTask(context, mFileSeed, this.mDownloadStateChange);
        mTaskCache.put(mFileSeed, mDownloadTask);
        mSeedQueue.saveToFile();
    }

    /**
     * 下载
     * @param context
     * @param URL
     * @param fileName
     */
    public void downLoad(Context context, String URL, String fileName) {
        downLoad(context, new Seed(URL, fileName));
    }

    /**
     * 下载
     * @param context
     * @param URL
     * @param filePath
     * @param fileName
     */
    public void downLoad(Context context, String URL, String fileName, String filePath) {
        downLoad(context, new Seed(URL, fileName, filePath));
    }

    /**
     * 重新加载
     * @param context
     * @param fileSeed 重新加载的任务
     */
    public void reLoad(final Context context, final Seed fileSeed) {
        new AlertDialog.Builder(context).setTitle("重新下载")
                .setMessage(String.format("确定重新下载 \"%s\"?", fileSeed.getFileName()))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deleting first removes the seed from the queue and removes its partial
                        // file. The new task's initFile then finds no file and requests from byte
                        // 0 instead of resuming.
                        deleteFile(fileSeed, true);
                        downloadTask(context, fileSeed, true);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 被动开始下载
     * @param context
     */
    public void newDownloadTask(Context context) {
        // Called from DownloadTask.onPostExecute on the main thread. When the queue returns no
        // seed, nothing starts.
        Seed mFileSeed = mSeedQueue.resumeOneWatingFileSeed();
        if (mFileSeed != null) {
            showNotification(mFileSeed);
            DownloadTask mDownloadTask = new DownloadTask(context, mFileSeed, this.mDownloadStateChange);
            mTaskCache.put(mFileSeed, mDownloadTask);
            mSeedQueue.saveToFile();
        }
    }

    /**
     * 删除的Dialog
     * @param context
     * @param fileSeed
     */
    public void deleteFileDialog(Context context, final Seed fileSeed) {
        new AlertDialog.Builder(context).setTitle("删除任务").setMessage("确定删除文件?")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile(fileSeed, true);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 删除
     * @param fileSeed 删除的资源
     * @param isBothLocalFile 是否删除本地文件
     */

    public void deleteFile(Seed fileSeed, boolean isBothLocalFile) {
        // Only the seed is marked here; the running DownloadTask learns of the change through the
        // seed, whose state it checks before declaring the download finished.
        if (fileSeed.isState(Seed.DOWNLOADING))
            // 如果文件正在下载中
            // 设置取消下载
            fileSeed.setState(Seed.DOWNLOAD_STOP);
        mSeedQueue.remove(fileSeed); // 从队列中删除
        if (isBothLocalFile) {
            File mFile = new File(fileSeed.getAbsolutePath());
            mFile.delete();
        }
    }

    /**
     * 打开本地文件
     * @param context
     * @param fileSeed
     */
    public void openFileDialog(final Context context, final Seed fileSeed) {
        if (context == null)
            return;
        new AlertDialog.Builder(context).setTitle("下载完成")
                .setMessage(fileSeed.getFileName() + "\n" + "已经下载完成!" + "是否打开此文件？")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openFile(context, fileSeed);
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 打开本地文件
     * @param context
     * @param fileSeed
     */

    public void openFile(final Context context, final Seed fileSeed) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // This flag lets startActivity work when the context passed in is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String suffix = Seed.getSuffix(fileSeed.getFileName());// 获取文件后缀名
        String type = getType(suffix);
        if (type == null)
            type = "*/*";
        intent.setDataAndType(Uri.parse("file://" + fileSeed.getAbsolutePath()), type);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Toast.makeText(context, "无法打开此文件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示文件信息
     * @param context
     * @param fileSeed
     */

    public void fileInfoDialog(Context context, final Seed fileSeed) {
        String msg = "文件名 :" + fileSeed.getFileName() + "\n" + "总大小 :" + fileSeed.getFileSize() + "\n" + "已下载 :"
                + fileSeed.getLoadedSize() + "\n" + "路   径 :" + fileSeed.getSavePath();
        new AlertDialog.Builder(context).setTitle("文件信息").setMessage(msg)
                .setIcon(android.R.drawable.ic_dialog_info).show();
    }

    /**
     * 下载
     * @param context
     * @param fileSeed
     */
    public void downLoad(Context context, Seed fileSeed) {
        if (fileSeed == null || context == null)
            return;
        downloadTask(context, fileSeed, true);
    }

    /** 根据后缀获取MIME类型 */
    public String getType(String suffix) {
        String type = null;
        if (suffix != null) {
            String suffixCp = suffix.toLowerCase();
            if (suffixCp.endsWith(".apk")) {
                type = "application/vnd.android.package-archive";
            } else if (suffixCp.endsWith(".jpg") || suffixCp.endsWith(".jpeg") || suffixCp.endsWith(".bmp")) {
                type = "image/*";
            } else if (suffixCp.endsWith(".mp3") || suffixCp.endsWith(".wma")) {
                type = "audio/*";
            } else if (suffixCp.endsWith(".mp4") || suffixCp.endsWith(".3gp")) {
                type = "video/*";
            }
        }
        return type;
    }

    /**
     * 文件重命名
     * @param context
     * @param fileSeed
     */
    public void rename(final Context context, final Seed fileSeed) {
        final EditText edit = new EditText(context);
        edit.setText(fileSeed.getFileName());
        new AlertDialog.Builder(context).setTitle("文件重命名").setIcon(android.R.drawable.ic_dialog_info).setView(edit)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean result = false;
                        // An empty or whitespace-only name reports failure. A name equal to the
                        // current one apart from letter case closes the dialog with no toast.
                        String textInputed = edit.getText().toString().trim();
                        if (!TextUtils.isEmpty(textInputed)) {
                            if (textInputed.equalsIgnoreCase(fileSeed.getFileName()))
                                // 未经修改返回
                                return;
                            File oldf = new File(fileSeed.getSavePath() + fileSeed.getFileName());
                            if (oldf != null) {
                                File newf = new File(fileSeed.getSavePath() + textInputed);
                                // 如果新的文件名不存在且重命名成功
                                if (!newf.exists() && oldf.renameTo(newf)) {
                                    fileSeed.setFileName(textInputed);
                                    result = true;
                                }
                            }
                        }
                        if (result) {
                            Toast.makeText(context, "命名成功", 300).show();
                        } else {
                            Toast.makeText(context, "命名失败", 300).show();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    /**
     * 显示提醒
     * @param fileSeed
     */
    public void showNotification(Seed fileSeed) {

    }

    /**
     * 设置下载管理页面
     * @param cls
     */
    public void setManagerAct(Class<?> cls) {
        mManagerAct = cls;
    }

    /**
     * 获取下载管理页面
     */
    public Class<?> getManagerAct() {
        return mManagerAct;
    }

    /** 下载任务映射 */
    private HashMap<Seed, DownloadTask> mTaskCache = new HashMap<Seed, DownloadTask>();
    /** 下载监听 */
    private DownloadListener mDownloadStateChange = new DownloadListener() {
        @Override
        public void onDownloading(Seed mFileSeed) {

        }
    };

    public void setOnDownloadStateChange(DownloadListener downloadlistener) {
        mDownloadStateChange = downloadlistener;

        // Running tasks hold their own reference to the listener they were given, so each cached
        // task is updated as well.
        for (Seed mSeed : mTaskCache.keySet()) {
            DownloadTask mDownloadTask = mTaskCache.get(mSeed);
            if (mDownloadTask != null) {
                mDownloadTask.setDownloadListener(mDownloadStateChange);
            }
        }
    }

    public DownloadListener getDownloadStateChange() {
        return mDownloadStateChange;
    }

    /**
     * 删除下载任务，下载任务正确结束后要整理缓存
     * @param mFileSeed 删除的下载对象
     */
    public void removeDownloadTask(Seed mFileSeed) {
        // Called by every task's onPostExecute, whatever the outcome. A seed with no entry is
        // ignored.
        if (mTaskCache.containsKey(mFileSeed)) {
            mTaskCache.remove(mFileSeed);
        }
    }
}
