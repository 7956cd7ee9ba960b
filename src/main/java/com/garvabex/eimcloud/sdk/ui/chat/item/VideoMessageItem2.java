/*
 * Wraps a video chat message for a list row. Binding picks the left or right layout, shows the
 * clip length and, using the download progress the service reports, shows or hides the progress
 * bar and cancel button. Tapping the row either plays the local file, whose name comes from the
 * message MD5, in an external viewer, or starts a download into that path. Progress reaches the
 * row from two sources, the download listener and UI_MESSAGE_PROGRESS events from the event
 * center, and both write the shared progress field and update the current holder. The constructor
 * registers the item with the event center, and release is the call that unregisters it.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.VideoViewHolder;

import java.io.File;
import java.util.Timer;

/**
 * 视频消息封装
 */

public class VideoMessageItem2 extends ChatMessageItem {

    /**
     * Last known download percentage, written by listener and event callbacks and read by
     * runnables posted to the UI thread; cancelDownload sets it to 100 and resetProgress sets it
     * to 0.
     */
    private int progress = 0;

    public VideoMessageItem2() {
        // Registering here lets the event center deliver events to onEvent; the registration lasts
        // until release.
        EimCloud.getEventCenter().registerEvent(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.vedio_cancel_btn) {
            try {
                // The service-side task is cancelled by message ID; a RemoteException is only
                // logged, and the local state below is still switched to cancelled.
                EimCloud.getImService().getProxy().cancelTask(this.message.getMsgID());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            this.cancelDownload();

        } else if (i == R.id.msg_parentlyt) {
            // The local file path comes from the message MD5, so messages with the same MD5 share
            // one file, opened only when no download task for it is running.
            String path = FileUtils.getVedioFilePath(this.message.getMd5());
            File file = new File(path);
            // The file is opened only if it exists as a regular file and DownloadUtils holds no
            // task for this message ID, so a file still being written is not handed to the viewer.
            if (file != null && file.isFile() && DownloadUtils.getTask(this.message.getMsgID()) == null) {
                Intent player = new Intent(Intent.ACTION_VIEW);
                player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri imgUri;
                if (Build.VERSION.SDK_INT >= 24) {
                    player.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imgUri = FileProvider.getUriForFile(v.getContext(), "com.syronix.bigdb.nongcaibao.fileProvider", file);
                    player.setDataAndType(imgUri, "video/*");
                } else {
                    imgUri = Uri.fromFile(file);
                    player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    player.setDataAndType(imgUri, "video/*");
                }
                // The viewer is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set in both branches.
                EimCloud.getContext().startActivity(player);
            } else if (this.message.isComMsg()) {
                if (DownloadUtils.getTask(this.message.getMsgID()) != null) {
                    ToastUtils.showShortToast(this.context.getString(R.string.msg_vedio_downloading));
                } else {
                    this.resetProgress();
                    this.startDownload(path);
                }

            } else if (!this.message.isComMsg()) {
                this.progress = 0;
                this.resetProgress();
                this.startDownload(path);

            } else {
                ToastUtils.showShortToast(this.context.getString(R.string.msg_vedio_file_error));
                this.cancelDownload();
            }
        }
    }

    @Override
    public void release() {
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    @Override
    protected int getLeftLayout() {
        return R.layout.chatting_item_msg_vedio_left;
    }

    @Override
    public int getDataCount() {
        return 7;
    }

    @Override
    protected int getRightLayout() {
        return R.layout.chatting_item_msg_vedio_right;
    }

    @Override
    protected ChatBaseViewHolder createViewHolder() {
        return new VideoViewHolder();
    }

    @Override
    protected void bindViewHolder(ChatBaseViewHolder vHolder) {
        VideoViewHolder viewHolder = (VideoViewHolder) vHolder;
        // Duration is followed by two apostrophes, so 15 is shown as 15''.
        viewHolder.lengthText.setText(this.message.getDuration() + "''");
        String path = FileUtils.getVedioFilePath(this.message.getMd5());
        try {
            // Progress is read again from the service on every bind; if the call fails, the field
            // keeps its previous value.
            this.progress = EimCloud.getImService().getProxy().getMessageProgress(this.getMessage().getMsgID());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (FileUtils.isFileExists(path)) {
            // With the file present, the bar and cancel button stay visible only while progress is
            // under 98 and status is below 1. For example, progress 50 with status 0 shows the bar
            // at 50, while progress 98 hides both.
            if (this.progress < 98 && this.message.getStatus() < 1) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setProgress(this.progress);
                viewHolder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.cancelButton.setVisibility(View.GONE);
            }
        } else {
            // No local file: the bar goes back to 0 with the cancel button shown, and for an
            // outgoing message with status 4 or more the cancel button is then hidden again.
            this.resetProgress();
            if (!this.message.isComMsg() && this.message.getStatus() >= 4) {
                this.updateProgressOnUi();
            }
        }
        // The cancel button also routes to onClick, where its view ID selects the cancel branch.
        viewHolder.cancelButton.setOnClickListener(this);
    }

    @Override
    public void scheduleSendTimeout(Timer timer) {
        //不需要发送超时逻辑
    }

    /**
     * Listener callbacks change views only through the helpers below, which post their work to the
     * UI thread with runOnUiThread.
     */
    private void startDownload(final String path) {
        DownloadUtils.download(this.message.getMsgID(), this.message.getUrl(),
                path, new DownloadUtils.DownloadListener() {
                    @Override
                    public void failed(String errormsg) {
                        // On failure the cancel button is hidden, a failure toast is shown, the
                        // message is marked failed, and the partial file at the MD5 path is
                        // deleted, so a later tap does not open it as complete.
                        VideoMessageItem2.this.updateProgressOnUi();
                        VideoMessageItem2.this.countLayouts();
                        VideoMessageItem2.this.setSendFailed();
                        //删除之前下载的视频文件
                        String filePath = FileUtils.getVedioFilePath(VideoMessageItem2.this.message.getMd5());
                        FileUtils.delete(filePath);
                    }

                    @Override
                    public void downloading(int progress) {
                        VideoMessageItem2.this.updateProgress(progress);
                    }

                    @Override
                    public void success(String id) {
                        // On success both the bar and the cancel button are hidden, and the
                        // message is marked as sending through the base class.
                        VideoMessageItem2.this.cancelSendTimeout();
                        VideoMessageItem2.this.updateProgressOnUi();
                        VideoMessageItem2.this.markSending();
                    }

                }, this.message.getMode());
    }

    /**
     * Shows the download-failure toast on the UI thread; the cast requires context to be an
     * Activity.
     */
    private void countLayouts() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(VideoMessageItem2.this.context.getString(R.string.msg_vedio_down_fail));
            }
        });
    }

    /**
     * Only UI_MESSAGE_PROGRESS events whose target equals this message ID move the bar. The result
     * is parsed before the ID check, so every progress event needs an integer result or parseInt
     * throws.
     */
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.UI_MESSAGE_PROGRESS)) {
            int progress = Integer.parseInt(event.getResult());
            if (this.getMessage().getMsgID().equals(((UiEvent) event).getTarget())) {
                this.updateProgress(progress);
            }
        }
    }

    /**
     * The field is stored before posting, so the runnable and any later bind read the newest
     * value; when no holder is set, the view update is skipped.
     */
    private void updateProgress(int number) {
        this.progress = number;
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoMessageItem2.this.holder != null) {
                    ((VideoViewHolder) VideoMessageItem2.this.holder).progressBar.setProgress(VideoMessageItem2.this.progress);
                }
            }
        });
    }

    /**
     * Hides only the progress bar; the cancel button is handled by updateProgressOnUi.
     */
    private void cancelSendTimeout() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoMessageItem2.this.holder != null) {
                    ((VideoViewHolder) VideoMessageItem2.this.holder).progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Hides only the cancel button, on the UI thread.
     */
    private void updateProgressOnUi() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoMessageItem2.this.holder != null) {
                    ((VideoViewHolder) VideoMessageItem2.this.holder).cancelButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the bar at the progress value read when the runnable runs, not when it was posted.
     */
    private void showProgress() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoMessageItem2.this.holder != null) {
                    ((VideoViewHolder) VideoMessageItem2.this.holder).progressBar.setVisibility(View.VISIBLE);
                    ((VideoViewHolder) VideoMessageItem2.this.holder).progressBar.setProgress(VideoMessageItem2.this.progress);
                }
            }
        });

    }

    private void showDownloadButton() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VideoMessageItem2.this.holder != null) {
                    ((VideoViewHolder) VideoMessageItem2.this.holder).cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Local cancel: progress is set to 100 and status to 3, the bar and cancel button are hidden,
     * and the base class refreshes the status views if a holder is bound.
     */
    private void cancelDownload() {
        this.progress = 100;
        this.cancelSendTimeout();
        this.updateProgressOnUi();
        this.getMessage().setStatus(3);
        if (this.holder != null) {
            this.updateStatusViews(this.holder);
        }
    }

    /**
     * Zeroes progress and shows the bar and cancel button, the state a new download starts from.
     */
    private void resetProgress() {
        this.progress = 0;
        this.showProgress();
        this.showDownloadButton();
    }


}
