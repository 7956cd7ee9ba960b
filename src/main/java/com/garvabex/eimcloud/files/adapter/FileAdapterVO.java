/*
 * Extends FileVO with the per-row state that FileListAdapter needs: the holder whose views show
 * it, the Activity context, a button status, and a download listener. The listener's callbacks
 * update the row on the Activity's UI thread. They touch the views only while the holder's button
 * is still tagged with this object.
 */
package com.garvabex.eimcloud.files.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.PartDownloadTask;
import com.garvabex.eim.framework.http.PartDownloadUtils;

public class FileAdapterVO extends FileVO {

    /**
     * Set by the adapter and may be null. Each view update checks the button tag, because the
     * holder can be showing another item.
     */
    public FileListAdapter.FileHolder holder;

    /** 所在界面，下载回调在它的主线程上更新行 */
    public Context context;

    /** 行按钮状态：0 下载，1 继续，2 下载中，3 已完成 */
    public int status;

    /**
     * success and failed first remove the finished task from PartDownloadUtils, then set status 3
     * or 1, refresh the size text and relabel the button. context must be an Activity for the cast
     * to work.
     */
    public DownloadUtils.DownloadListener listener = new DownloadUtils.DownloadListener() {

        public void success(String id) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    PartDownloadTask task = PartDownloadUtils.getTask(getFid());
                    if (task != null) {
                        PartDownloadUtils.taskOut(task);
                    }
                    status = 3;
                    updateSizePercent();
                    if (holder != null) {
                        if (holder.btnOperate.getTag() == FileAdapterVO.this) {
                            holder.btnOperate.setText("查 看");
                            holder.progress.setProgress(0);
                            holder.progress.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

        public void failed(String errormsg) {
            ((Activity) context).runOnUiThread(new Runnable() {
                public void run() {
                    PartDownloadTask task = PartDownloadUtils.getTask(getFid());
                    if (task != null) {
                        PartDownloadUtils.taskOut(task);
                    }
                    // Status 1 with the "继 续" label lets the user resume a failed download.
                    status = 1;
                    updateSizePercent();
                    if (holder != null) {
                        if (holder.btnOperate.getTag() == FileAdapterVO.this) {
                            holder.btnOperate.setText("继 续");
                        }
                    }
                }
            });
        }

        // The percent is stored on the calling thread, so the value is current even when no row
        // shows this item.
        public void downloading(final int progress) {
            setPercent(progress);
            ((Activity) context).runOnUiThread(new Runnable() {

                public void run() {
                    if (holder != null) {
                        if (holder.btnOperate.getTag() == FileAdapterVO.this) {
                            holder.progress.setProgress(getPercent());
                        }
                    }
                    updateSizePercent();
                }
            });

        }
    };

    /**
     * Size in bytes becomes KB, and MB above 1024 KB. The percent is appended only when it is
     * strictly between 0 and 100. Example: 3145728 bytes is 3072 KB, shown as 3.00MB, or as 3.00MB
     * 40% at 40 percent.
     */
    public void updateSizePercent() {
        double sizek = (double) this.getSize() / 1024;
        String percentStr = "";
        if (getPercent() > 0 && getPercent() < 100) {
            percentStr = "  " + getPercent() + "%";
        }

        if (holder != null) {
            if (holder.btnOperate.getTag() == FileAdapterVO.this) {
                if (sizek > 1024) {
                    holder.tvSize.setText(String.format("%.2fMB", sizek / 1024) + percentStr);
                } else {
                    holder.tvSize.setText(String.format("%.2fKB", sizek) + percentStr);
                }
            }
        }
    }
}
