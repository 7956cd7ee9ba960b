/*
 * Shows an app message that carries an image and opens a full-size viewer when the image is
 * clicked. The image's md5, address and mode come from the message's extra JSON. The thumbnail is
 * kept in thumbBitmap across binds and comes from that cache, from a thumbnail file named by md5,
 * from the full picture file for sent messages, or from a download of the message url. Download
 * callbacks set thumbBitmap and progress and push them into the current holder on the UI thread.
 * release recycles the cached bitmap so the next bind loads it again.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.Log;
import com.garvabex.eimcloud.imageviewer.ViewLargePictureActivity;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.IntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.AppMessageViewHolder;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 应用消息：图文类型<br>
 * <p>
 * 
 * 
 */
public class AppImageMessage extends AppMessage {
    /**
     * md5, url and mode hold the values last read from a body with addr and are copied onto the
     * message, which later steps read back through getMd5 and getUrl.
     */
    String md5 = "";

    String url = "";

    String mode = "";

    // 图片缓存
    private Bitmap thumbBitmap;

    /**
     * 下载进度值
     */
    private int progress = 10;

    @Override
    protected void bindAppViewHolder(AppMessageViewHolder viewHolder) {
        viewHolder.urlContentLayout.setVisibility(View.GONE);
        viewHolder.contentText.setVisibility(View.GONE);
        viewHolder.imageContentLayout.setVisibility(View.VISIBLE);
        try {
            // A body that is not valid JSON skips both the address and appname steps and leaves
            // fromText as it was. The thumbnail logic below still runs with whatever md5 the
            // message already holds.
            msgDataJson = new JSONObject(message.getMsgData2());
            try {
                if (msgDataJson.has(ADDR_KEY)) {
                    // md5 is read first and mode last. A body with addr but no mode therefore
                    // leaves md5 and url set in these fields, but the message is not updated and
                    // the error is only logged.
                    md5 = msgDataJson.getString(MD5_KEY);
                    url = msgDataJson.getString(ADDR_KEY);
                    mode = msgDataJson.getString(MODE_KEY);
                    message.setMd5(md5);
                    message.setUrl(url);
                    message.setMode(mode);
                }
            }
            catch (Exception e) {
                Log.e("AppTextMessage parse app_text_content catch an exception.",
                        e.getMessage());
            }
            try {
                if (msgDataJson.has(APP_NAME_KEY)) {
                    viewHolder.fromText.setVisibility(View.VISIBLE);
                    viewHolder.fromText.setText(StringUtils
                            .unescapeNode(msgDataJson.getString(APP_NAME_KEY)));
                }
                else {
                    viewHolder.fromText.setVisibility(View.GONE);
                }
            }
            catch (Exception e) {
                Log.e("App Message parse appname catch an exception.",
                        e.getMessage());
                viewHolder.fromText.setVisibility(View.GONE);
            }
        }
        catch (JSONException e) {
            Log.e("App Message set viewHolder catch an exception.",
                    e.getMessage());
        }

        if (message.isComMsg()) {
            // For received messages, a cached bitmap is reused. Otherwise the thumbnail file is
            // decoded at 180 by 180, and a missing or undecodable file starts a download that
            // reports progress.
            if (thumbBitmap == null) {
                String imgPath = FileUtils.getThumbFilePath(message.getMd5());
                final File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    thumbBitmap = BitmapUtil.decodeFile(imgPath, 180, 180);
                    if (thumbBitmap != null) {
                        viewHolder.contentImage.setImageBitmap(thumbBitmap);
                        viewHolder.contentProgress.setVisibility(View.GONE);
                    }
                    else {
                        viewHolder.contentProgress.setVisibility(View.GONE);
                        downloadThumbnailWithProgress(imgPath);

                    }
                }
                else {
                    viewHolder.contentProgress.setVisibility(View.GONE);
                    downloadThumbnailWithProgress(imgPath);
                }
            }
            else {
                viewHolder.contentProgress.setVisibility(View.GONE);
                viewHolder.contentImage.setImageBitmap(thumbBitmap);
            }
        }
        else {
            // 我发送的图片
            bindLocalPicture(viewHolder);
            // For sent messages the thumbnail file is still checked after bindLocalPicture, and a
            // successful decode replaces whatever bitmap that step showed. A missing file is
            // fetched without progress updates.
            String imgPath = FileUtils.getThumbFilePath(message.getMd5());
            final File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                thumbBitmap = BitmapUtil.decodeFile(imgPath, 180, 180);
                if (thumbBitmap != null) {
                    viewHolder.contentImage.setImageBitmap(thumbBitmap);
                    viewHolder.contentProgress.setVisibility(View.GONE);
                }
                else {
                    // Unlike the received branch, a thumbnail file that exists but does not decode
                    // is not downloaded again.
                    viewHolder.contentProgress.setVisibility(View.GONE);
                }
            }
            else {
                viewHolder.contentProgress.setVisibility(View.GONE);
                downloadThumbnail(imgPath);
            }
        }

        // 进度显示及状态判断
        if (progress >= 98 || message.getStatus() >= 1) {
            viewHolder.contentProgress.setVisibility(View.GONE);
        }
        else {
            // This final check overrides the earlier hiding. With the starting progress of 10 and
            // status 0, the bar shows at 10 even if an image was set above; status 1 or higher, or
            // a reported progress of 98 or more, hides it.
            viewHolder.contentProgress.setProgress(progress);
            viewHolder.contentProgress.setVisibility(View.VISIBLE);
        }

        // 监听长按.点击事件
        viewHolder.imageContentLayout.setOnClickListener(this);
        viewHolder.imageContentLayout.setOnLongClickListener(this);
    }

    /**
     * Shows the cached bitmap if there is one, else decodes the full picture file named by md5 at
     * 181 by 181. A decode exception leaves thumbBitmap null and the image view unchanged.
     */
    private void bindLocalPicture(AppMessageViewHolder viewHolder) {
        if (thumbBitmap != null) { // 如果有本地保存的缩略图,先加载本地
            viewHolder.contentImage.setImageBitmap(thumbBitmap);
            viewHolder.contentProgress.setVisibility(View.GONE);
        }
        else {
            try {
                thumbBitmap =
                        BitmapUtil.decodeFile(
                                FileUtils.getPictureFilePath(message.getMd5()),
                                181, 181);
            }
            catch (Exception e) {
                // 解码失败时不显示本地图片
            }
            if (thumbBitmap != null) {
                viewHolder.contentImage.setImageBitmap(thumbBitmap);
                viewHolder.contentProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On success it decodes the thumbnail path built from the message md5, the same path the
     * caller passed, and hands the bitmap to countLayouts. Progress reports are ignored, and a
     * failure marks the message failed.
     */
    private void downloadThumbnail(final String thumbPath) {
        DownloadUtils.DownloadListener downloadListener =
                new DownloadUtils.DownloadListener() {
                    @Override
                    public void success(String msgID) {
                        thumbBitmap =
                                BitmapUtil.decodeFile(FileUtils
                                        .getThumbFilePath(message.getMd5()),
                                        180, 180);
                        countLayouts();
                    }

                    @Override
                    public void downloading(int progress) {
                    }

                    @Override
                    public void failed(String errormsg) {
                        setSendFailed();
                    }
                };
        DownloadUtils.download(message.getMsgID(), message.getUrl(), thumbPath,
                downloadListener, "a_m");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // Only a click on the image layout opens the large viewer, by posting an event with the
        // current activity's name, the message and ViewLargePictureActivity to the event bus.
        // context must be an Activity or the cast throws ClassCastException.
        if (i == R.id.app_image_chatcontent_layout) {
            IntentToEvent event = new IntentToEvent();
            event.setFromActivity((((Activity) context).getClass())
                    .getSimpleName());
            event.setMessage(message);
            event.setTargetClass(ViewLargePictureActivity.class);
            EimCloud.getEventCenter().send2EventBus(event);
        }

    }

    @Override
    public void release() {
        // Clearing the field after recycling makes the next bind decode or download again instead
        // of drawing a recycled bitmap.
        if (thumbBitmap != null && !thumbBitmap.isRecycled()) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
    }

    /**
     * 下载图片缩略图带进度显示
     * 
     * @param thumbPath 缩略图保存路径
     */
    private void downloadThumbnailWithProgress(final String thumbPath) {
        // Unlike downloadThumbnail, success counts only with a non-empty message id: it marks the
        // message sending, decodes the thumbnail and shows it. A null or empty id is treated like
        // a failure. Each progress report goes to updateProgress.
        DownloadUtils.DownloadListener downloadListener =
                new DownloadUtils.DownloadListener() {
                    @Override
                    public void success(String msgID) {
                        if(msgID!=null&&msgID.length()>0){
                            markSending();
                            thumbBitmap =
                                    BitmapUtil.decodeFile(FileUtils
                                            .getThumbFilePath(message.getMd5()),
                                            180, 180);
                            countLayouts();
                        }else{
                            setSendFailed();
                        }
                    }

                    @Override
                    public void downloading(int progress) {
                        updateProgress(progress);
                    }

                    @Override
                    public void failed(String errormsg) {
                        setSendFailed();
                    }
                };
        DownloadUtils.download(message.getMsgID(), message.getUrl(), thumbPath,
                downloadListener, "a_m");

    }

    /**
     * Applies the bitmap through runOnUiThread, so views change on the UI thread whichever thread
     * the listener runs on. With no holder attached or a null decode nothing changes, and the
     * progress bar stays as it was.
     */
    private void countLayouts() {

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (holder != null) {
                    if (thumbBitmap != null) {
                        ((AppMessageViewHolder) holder).contentImage
                                .setImageBitmap(thumbBitmap);
                        ((AppMessageViewHolder) holder).contentProgress
                                .setVisibility(View.GONE);

                    }
                }

            }
        });
    }

    /**
     * Stores the value first so a later bind sees it in the 98 threshold check, then moves the bar
     * on the UI thread if a holder is attached.
     */
    private void updateProgress(final int newProgress) {
        this.progress = newProgress;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (holder != null) {
                    ((AppMessageViewHolder) holder).contentProgress
                            .setProgress(progress);
                }
            }
        });
    }
}
