/*
 * Downloads an APK from the URL in the start intent to a fixed cache file, shows the progress in a
 * custom notification and then launches the installer. onStartCommand sets up the notification
 * manager, notification and RemoteViews before it starts the worker thread, because the handler
 * uses all three. The worker thread talks only to mHandler, through three message codes: 1 for
 * progress, 2 for done and 3 for failure. It writes the shared progress field before each progress
 * message, and the handler reads it on the main thread. Once the download is done, initApk decides
 * whether install permission must be requested first.
 */
package com.syronix.bigdb.nongcaibao.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.MainActivity;
import com.syronix.bigdb.nongcaibao.utils.PathUtil;
import com.garvabex.eim.framework.util.ToastUtils;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class UpdateService extends Service {
    private String mSavePath;
    private boolean cancelUpdate = false;
    //下载
    private static final int DOWNLOAD = 1;
    //下载完成
    private static final int DOWNLOAD_FINISH = 2;
    //进度
    private int progress = 0;
    /**
     * Set from the "url" extra on each start and read by the worker thread when it opens the
     * connection.
     */
    private String url = "";
    private NotificationManager manager;
    private Notification notification;
    private final int NotificationID = 1234;
    private RemoteViews views;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart this service with a null intent because super.onStartCommand
        // returns the sticky default. With no URL there is nothing to download, so the service
        // stops.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ToastUtils.showToast("后台下载中...");
        url = intent.getStringExtra("url");
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        views = new RemoteViews(getPackageName(), R.layout.service_update_app);
        notification.icon = android.R.drawable.stat_sys_download;
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notification.contentView = views;
        manager.notify(NotificationID, notification);
        // Starts only after manager, notification and views are assigned, since the handler
        // dereferences them when the first message arrives.
        new downloadApkThread().start();
        return super.onStartCommand(intent, flags, startId);
    }

    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    URL Durl = new URL(url);
                    HttpURLConnection conn = (HttpURLConnection) Durl.openConnection();
                    conn.connect();
                    //获取文件大小
                    int length = conn.getContentLength();
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        is = conn.getInputStream();
                        // Same path that installApk opens. Any earlier copy is deleted so that a
                        // stale APK is never mixed with the new bytes.
                        File apkFile = new File(PathUtil.getCacheFile() + "NCB.apk");
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        fos = new FileOutputStream(apkFile);
                        int count = 0;
                        byte buf[] = new byte[1024];
                        do {
                            int numread = is.read(buf);
                            count += numread;
                            //更新进度
                            int prgressDowning = length > 0 ? (int) (((float) count / length) * 100) : 0;
                            // Reports only after a gain of at least 5 points. With progress at 10,
                            // a reading of 14 is skipped and a reading of 15 is sent, so the
                            // notification is redrawn at most about 20 times.
                            if ((prgressDowning - progress) >= 5) {
                                progress = prgressDowning;
                                mHandler.sendEmptyMessage(DOWNLOAD);
                            }
                            // read returns -1 at end of stream. The loop then signals completion
                            // and leaves before write, so a negative length never reaches
                            // fos.write.
                            if (numread <= 0) {
                                //下载完成
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            //写入文件
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 取消时停止下载
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                        conn.disconnect();
                    }
                } else {
                    // Code 3 has no named constant and is handled by the default branch, which is
                    // also used for the exceptions below.
                    mHandler.sendEmptyMessage(3);
                }
            } catch (MalformedURLException e) {
                mHandler.sendEmptyMessage(3);
                e.printStackTrace();
            } catch (IOException e) {
                mHandler.sendEmptyMessage(3);
                e.printStackTrace();
            }
        }
    }

    /**
     * The handler is built during field initialization on the main thread, so it uses the main
     * looper and the RemoteViews and notification updates run there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    //更新进度
                    views.setTextViewText(R.id.tvProcess, "已下载" + progress + "%");
                    // Maximum 100 matches the percentage scale; false means a determinate bar.
                    views.setProgressBar(R.id.pbDownload, 100, progress, false);
                    notification.contentView = views;
                    manager.notify(NotificationID, notification);
                    break;
                // The notification is cancelled before the installer launches. stopSelf then ends
                // the service, and the installer activity keeps running in its own task.
                case DOWNLOAD_FINISH:
                    //取消通知
                    manager.cancel(NotificationID);
                    initApk();
                    stopSelf();
                    break;
                // Covers code 3 from the worker thread: missing storage, a malformed URL or an I/O
                // error.
                default:
                    //发生异常停止下载
                    manager.cancel(NotificationID);
                    stopSelf();
            }
        }
    };


    //安装下载好的apk
    private void installApk() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        File file = new File(PathUtil.getCacheFile() + "NCB.apk");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(this, "com.syronix.bigdb.nongcaibao.fileProvider", file);
            //Granting Temporary Permissions to a URI
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 从Service启动Activity需要新任务
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initApk() {
        // From Android O on, installing packages needs REQUEST_INSTALL_PACKAGES. The check and
        // request use MainActivity.instance as context, so that activity must have been created
        // already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (XXPermissions.isHasPermission(MainActivity.instance, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                //如果有权限就执行安装操作
                installApk();
            } else {
                //如果没有权限循环申请
                XXPermissions.with(MainActivity.instance)
                        .constantRequest()
                        .permission(Manifest.permission.REQUEST_INSTALL_PACKAGES)
                        .request(new OnPermission() {

                            // Called once the permission is granted, so installation continues
                            // from here.
                            @Override
                            public void hasPermission(List<String> granted, boolean isAll) {
                                //执行安装操作
                                installApk();
                            }

                            // A denial does nothing here: the download stays in the cache and no
                            // installer opens.
                            @Override
                            public void noPermission(List<String> denied, boolean quick) {

                            }
                        });
            }
        } else {
            installApk();
        }
    }
}
