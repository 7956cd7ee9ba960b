/*
 * Extends FileVO with what one row of the download list needs: the bound row controls, the
 * Activity used to reach the UI thread, the button state and a download listener. The listener's
 * callbacks post to the UI thread through context, so context must be an Activity and be set
 * before any download reports; the adapter's bindItemView sets it. Every write to the row first
 * checks that holder is set and that the row's button tag is this object, because the list
 * recycles rows between items.
 */
package com.garvabex.eimcloud.files.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.garvabex.eim.framework.db.model.FileVO;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.http.PartDownloadTask;
import com.garvabex.eim.framework.http.PartDownloadUtils;

/**
 * 
 * 功能说明： 文件下载适配的数据实体类<br>
 */
public class DownloadFile extends FileVO {
    /**
     * 列表项的数据绑定的控件容器
     */
    public DownloadAdapter2.DownloadViewHolder holder;

    /** 所在界面，下载回调在它的主线程上更新行 */
    public Context context;

    /** 行按钮状态：0 下载，1 继续，2 下载中，3 已完成 */
    public int status;
    /**
     * 下载的监听器
     */
    public DownloadUtils.DownloadListener listener = new DownloadUtils.DownloadListener() {

                                            /**
                                             * 成功回调监听<br>
                                             *
                                             * @param id
                                             */
                                            @Override
                                            public void success(String id) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    
                                                    @Override
                                                    public void run() {
                                                        // On completion the registered task is handed to
                                                        // taskOut, the state becomes 3, and the size text is
                                                        // refreshed. If the row still shows this item, the
                                                        // bar is reset and hidden and the button offers
                                                        // viewing.
                                                        PartDownloadTask task = PartDownloadUtils
                                                                .getTask(getFid());
                                                        if (task != null) {
                                                            PartDownloadUtils.taskOut(task);
                                                        }
                                                        // The state is stored on the item whether or not a
                                                        // row is bound.
                                                        status = 3;
                                                        updateSizeText();
                                                        if (holder != null && holder.actionButton.getTag() == DownloadFile.this) {
                                                            holder.actionButton.setText("查 看");
                                                            holder.progressBar.setProgress(0);
                                                            holder.progressBar.setVisibility(View.GONE);
                                                        }
                                                    }
                                                });
                                            }

                                            /**
                                             * 失败回调监听<br>
                                             *
                                             * @param errormsg
                                             */
                                            @Override
                                            public void failed(String errormsg) {
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    
                                                    @Override
                                                    public void run() {
                                                        // A failure also hands the task to taskOut, so when
                                                        // the row is rebound getTask finds no task and the
                                                        // state comes from the partial file instead.
                                                        PartDownloadTask task = PartDownloadUtils
                                                                .getTask(getFid());
                                                        if (task != null) {
                                                            PartDownloadUtils.taskOut(task);
                                                        }
                                                        // Status 1 with the "继 续" label lets the
                                                        // user resume a failed download.
                                                        status = 1;
                                                        updateSizeText();
                                                        if (holder != null && holder.actionButton.getTag() == DownloadFile.this) {
                                                            holder.actionButton.setText("继 续");
                                                        }
                                                    }
                                                });
                                            }

                                            /**
                                             * 下载中变更监听<br>
                                             *
                                             * @param progress
                                             */
                                            @Override
                                            public void downloading(int progress) {
                                                // The percent is stored on the calling thread before
                                                // posting, so it is kept even when no row is bound;
                                                // the posted work reads it back through getPercent.
                                                setPercent(progress);
                                                ((Activity) context).runOnUiThread(new Runnable() {
                                                    
                                                    @Override
                                                    public void run() {
                                                        //进度更新到界面
                                                        if (holder != null
                                                                && holder.actionButton.getTag() == DownloadFile.this) {
                                                            holder.progressBar.setProgress(getPercent());
                                                        }
                                                        // The size text is refreshed on every progress
                                                        // report and carries the percent while it is between
                                                        // 0 and 100.
                                                        updateSizeText();
                                                    }
                                                });
                                            }
                                        };

    /**
     * 使当前的项在大小字段的显示中加上下载进度<br>
     */
    public void updateSizeText() {
        // Size is bytes divided by 1024; above 1024 KB it is shown in MB. For example 3145728
        // bytes is 3072.0 KB and shows "3.00MB", while 512000 bytes shows "500.00KB".
        double sizek = getSize() / 1024.0;
        String percentStr = "";
        // The suffix appears only strictly between 0 and 100, so an unstarted or finished file
        // shows its size alone, and a file partway through shows something like "3.00MB  45%".
        if (getPercent() > 0 && getPercent() < 100) {
            percentStr = "  " + getPercent() + "%";
        }
        // Nothing is written unless this item still owns the bound row.
        if (holder != null && holder.actionButton.getTag() == DownloadFile.this) {
            if (sizek > 1024.0) {
                holder.sizeView.setText(String.format("%.2fMB", (sizek / 1024.0)) + percentStr);
            } else {
                holder.sizeView.setText(String.format("%.2fKB", sizek) + percentStr);
            }
        }
    }
}
