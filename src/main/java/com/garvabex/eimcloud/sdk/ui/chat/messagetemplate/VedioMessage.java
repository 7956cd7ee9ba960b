/*
 * Renders a chat row for a video message and tracks the transfer of its file, keyed by the message
 * ID. The constructor registers the instance with the event center so that onEvent receives
 * progress events, and recycle removes that registration. On each bind, progress is read from the
 * IM service and decides whether the progress bar and cancel button show. A click either opens the
 * local file at the path built from the message MD5 or starts a download, whose callbacks update
 * progress and mark the task as succeeded or failed. The helpers post view changes through
 * runOnUiThread on the context, cast to Activity, and touch views only while currentHolder is set.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.VedioViewHolder;

import java.io.File;
import java.util.Timer;

/**
 *视频消息类型
 */
public class VedioMessage extends BaseMessage {

    /**
     * Last known transfer percentage, 0 to 100, shared by the bind step, the event handler, the
     * download callbacks and the runnables that redraw the bar.
     */
    private int progress = 0;

    public VedioMessage() {
        // Pairs with unregisterEvent in recycle; until recycle runs, this instance keeps receiving
        // progress events.
        EimCloud.getEventCenter().registerEvent(this);
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        
        return new VedioViewHolder();
    }
    
    @Override
    protected int getLeftTypeLayout() {
        return R.layout.chatting_item_msg_vedio_left;
    }

    @Override
    protected int getRightTypeLayout() {
        return R.layout.chatting_item_msg_vedio_right;
    }

    @Override
    public int getMsgViewType() {
        // View type 7 separates video rows from other templates, such as the voice template's 5.
        return 7;
    }

    @Override
    protected void setValueToView(BaseViewHolder vHolder) {
        VedioViewHolder viewHolder = (VedioViewHolder) vHolder;
        // Two apostrophes mark seconds, so a duration of 12 shows as 12''.
        viewHolder.tvVedioLength.setText(msg.getDuration() + "''");
        String vedioFilePath = FileUtils.getVedioFilePath(msg.getMd5());
        try {
            // Queries the service for this message's task progress; on RemoteException the earlier
            // value of progress is kept.
            progress = EimCloud.getImService().getProxy().getMessageProgress(getMsg().getMsgID());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // With the file present, the bar shows only if progress is below 98 and status below 1:
        // progress 40 with status 0 shows the bar at 40, while progress 98, or any status of 1 or
        // more, hides both controls.
        if (FileUtils.isFileExists(vedioFilePath)) {
            if (progress < 98 && msg.getStatus() < 1) {
                viewHolder.tvProgressBar.setVisibility(View.VISIBLE);
                viewHolder.tvProgressBar.setProgress(progress);
                
                viewHolder.cancelButton.setVisibility(View.VISIBLE);

            } else {
                viewHolder.tvProgressBar.setVisibility(View.GONE);
                
                viewHolder.cancelButton.setVisibility(View.GONE);
            }
        } else {
            // No local file means the controls are shown from zero; for an outgoing message with
            // status 4 or higher the cancel button is then hidden again.
            initProgress();
            if (!msg.isComMsg() && msg.getStatus() >= 4) {
                invisibleCancelBtn();
            }
        }
        // The listener is set on every bind because the holder may be reused by another row.
        viewHolder.cancelButton.setOnClickListener(this);
    }

    @Override
    public void addSendingBarTimeout(Timer timer) {
        
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.vedio_cancel_btn) {
            try {
                // Cancels the service task for this message ID; completeProgress then hides the
                // controls and sets status 3 even if the remote call threw.
                EimCloud.getImService().getProxy().cancelTask(msg.getMsgID());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            completeProgress();
        } else if (viewId == R.id.msg_parentlyt) {

            String path = FileUtils.getVedioFilePath(msg.getMd5());
            File file = new File(path);
            if (file != null && file.isFile()) {
                Intent player = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an Activity.
                player.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The MIME type is always video/mp4, so the player the system picks is chosen for
                // that type.
                player.setDataAndType(Uri.fromFile(file), "video/mp4");
                EimCloud.getContext().startActivity(player);
            } else {
                // 下载文件
                if (msg.isComMsg()) {

                    // For a received message, an existing DownloadUtils task with this ID means a
                    // download is already running, so only a toast is shown.
                    if (DownloadUtils.getTask(msg.getMsgID()) != null) {
                        ToastUtils.showShortToast(context.getString(R.string.msg_vedio_downloading));
                    } else {
                        initProgress();
                        downloadVedio(path);

                    }

                } else if (!msg.isComMsg()) {
                    // An outgoing message with no local copy starts a download at once, without
                    // looking for an existing task.
                    progress = 0;
                    initProgress();
                    downloadVedio(path);
                } else {
                    ToastUtils.showShortToast(context.getString(R.string.msg_vedio_file_error));
                    completeProgress();
                }

            }
        }

    }

    /**
     * 下载视频文件 
     *@param path 
     */
    private void downloadVedio(String path) {
        // The download is keyed by message ID and writes to path; the listener methods route all
        // view changes through the UI-thread helpers.
        DownloadUtils.download(msg.getMsgID(), msg.getUrl(), path, new DownloadUtils.DownloadListener() {

            @Override
            public void success(String id) {
                invisibleTvProgressBar();
                invisibleCancelBtn();
                taskSuccess();

            }

            @Override
            public void failed(String errormsg) {
                invisibleCancelBtn();
                showFailToast();
                taskFailed();
                // Deleting the file at the MD5 path stops the next bind from finding a file there
                // and treating it as playable.
                String filePath = FileUtils.getVedioFilePath(msg.getMd5());
                FileUtils.delete(filePath);
            }

            @Override
            public void downloading(int progress) {
                setProgress(progress);

            }
        }, msg.getMode());
    }

    /**
     * Posts the toast onto the UI thread of the Activity context.
     */
    private void showFailToast() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(context.getString(R.string.msg_vedio_down_fail));
            }
        });

    }

    @Override
    public void recycle() {
        
        EimCloud.getEventCenter().unregisterEvent(this);
    }

    /**
     * @param obj 
     */
    public void onEvent(Object obj) {

        // The cast expects every delivered object to be a BaseEvent.
        BaseEvent event = (BaseEvent) obj;

        if (event.getType().equals(EventType.UI_MESSAGE_PROGRESS)) {
            // The result is parsed before the target check, so events for other messages are
            // parsed too and then ignored.
            int progress = Integer.parseInt(event.getResult());
            if (getMsg().getMsgID().equals(((UiEvent) event).getTarget())) {
                setProgress(progress);
            }

        }
    }

    /**
     * @param progress 
     */
    private void setProgress(final int progress) {
        // The field is stored before posting, so a queued runnable draws the newest stored value
        // rather than the argument it was posted with.
        this.progress = progress;

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // currentHolder is null while this message is not bound to a row, and the update
                // is skipped.
                if (currentHolder != null) {
                    ((VedioViewHolder) currentHolder).tvProgressBar.setProgress(VedioMessage.this.progress);
                }
            }
        });
    }

    private void invisibleTvProgressBar() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentHolder != null) {
                    ((VedioViewHolder) currentHolder).tvProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private void invisibleCancelBtn() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentHolder != null) {
                    ((VedioViewHolder) currentHolder).cancelButton.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showTvProgressBar() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentHolder != null) {
                    ((VedioViewHolder) currentHolder).tvProgressBar.setVisibility(View.VISIBLE);
                    ((VedioViewHolder) currentHolder).tvProgressBar.setProgress(VedioMessage.this.progress);
                }
            }
        });

    }

    private void showCancelBtn() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentHolder != null) {
                    ((VedioViewHolder) currentHolder).cancelButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void completeProgress() {
        // Marks the transfer finished: progress 100, controls hidden, status 3, then the state
        // views are refreshed directly on the calling thread.
        progress = 100;
        invisibleTvProgressBar();
        invisibleCancelBtn();
        getMsg().setStatus(3);
        if (currentHolder != null) {
            setStateView(currentHolder);
        }
    }

    private void initProgress() {
        // Resets to 0 before showing the bar, so it starts empty instead of at a stale value.
        progress = 0;
        showTvProgressBar();
        showCancelBtn();
    }
}
