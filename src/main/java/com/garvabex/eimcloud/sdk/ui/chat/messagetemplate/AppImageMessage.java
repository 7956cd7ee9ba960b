/*
 * Renders an app-type image message in the shared app bubble. Binding copies the file MD5, address
 * and mode from the message's JSON data into the message and shows the app name. It then fills the
 * image from the cached loadedBitmap, a thumbnail on disk or a download, with separate paths for
 * incoming and outgoing messages. Download callbacks write loadedBitmap and progress, then post
 * view updates to the UI thread, so those fields are shared between binding and callbacks.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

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
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgIntentToEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.AppViewHolder;

import java.io.File;

import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用类型图片消息
 */
public class AppImageMessage extends AppMessage {
    
    /**
     * These three are empty until the JSON carries addr; only then are they overwritten, and they
     * keep the last parsed values across rebinds.
     */
    String mAppImageMD5 = "";
    
    String mAppImageAddr = "";
    
    String mode = "";
    
    /**
     * Decoded image shared by binding and the download callbacks. When it is non-null, incoming
     * messages reuse it without touching disk, and recycle clears it.
     */
    private Bitmap loadedBitmap;
    
    /**
     * Last reported download percentage. It starts at 10, so a pending message shows a partly
     * filled bar before any callback arrives.
     */
    private int progress = 10;
    
    @Override
    protected void setAppValueToView(final AppViewHolder viewHolder) {
        
        viewHolder.appUrlLinearLayout.setVisibility(View.GONE);
        viewHolder.appTextContent.setVisibility(View.GONE);
        viewHolder.appImageLinearLayout.setVisibility(View.VISIBLE);
        
        // 设置应用图文内容
        try {
            jsonObject = new JSONObject(msg.getMsgData2());
            try {
                // The file keys are read only when addr exists. If md5 or mode is missing,
                // getString throws and the inner catch logs it. The msg setters after the failing
                // read are skipped, so msg keeps its earlier MD5, URL and mode.
                if (jsonObject.has(JSON_APP_KEY_FILE_ADDRESS)) {
                    // 取出下载图片的MD5
                    mAppImageMD5 = jsonObject.getString(JSON_APP_KEY_FILE_MD5);
                    // 取出下载图片的地址
                    mAppImageAddr = jsonObject.getString(JSON_APP_KEY_FILE_ADDRESS);
                    mode = jsonObject.getString(JSON_APP_KEY_FILE_MODE);
                    msg.setMd5(mAppImageMD5);
                    msg.setUrl(mAppImageAddr);
                    msg.setMode(mode);
                }
            } catch (Exception e) {
                Log.e("AppTextMessage parse app_text_content catch an exception.", e.getMessage());
            }
            
            try {
                if (jsonObject.has(JSON_APP_KEY_APPNAME)) {
                    viewHolder.appUrlFromText.setVisibility(View.VISIBLE);
                    viewHolder.appUrlFromText.setText(StringUtils.unescapeNode(jsonObject.getString(JSON_APP_KEY_APPNAME)));
                } else {
                    viewHolder.appUrlFromText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Log.e("App Message parse appname catch an exception.", e.getMessage());
                viewHolder.appUrlFromText.setVisibility(View.GONE);
            }
            
        } catch (JSONException e) {
            Log.e("App Message set viewHolder catch an exception.", e.getMessage());
        }
        // Incoming messages reuse loadedBitmap when it is present. Otherwise they decode the
        // thumbnail from its MD5-derived path, and they fall back to downloadPicture when that
        // file is absent or fails to decode.
        if (msg.isComMsg()) {
            if (loadedBitmap == null) {
                String tbFilePath = FileUtils.getThumbFilePath(msg.getMd5());
                File tbFile = new File(tbFilePath);
                if (tbFile.exists()) {
                    loadedBitmap = BitmapUtil.decodeFile(tbFilePath, 180, 180); // 解析缩略图
                    if (loadedBitmap != null) {
                        // 显示缩略图
                        viewHolder.appImageImageView.setImageBitmap(loadedBitmap);
                        viewHolder.appImageProgressBar.setVisibility(View.GONE);
                    } else {
                        // 图片解析失败
                        viewHolder.appImageProgressBar.setVisibility(View.GONE);
                        // 下载图片
                        downloadPicture(tbFilePath);
                    }
                } else {
                    // 文件不存在
                    viewHolder.appImageProgressBar.setVisibility(View.GONE);
                    // 下载图片
                    downloadPicture(tbFilePath);
                }
            } else {
                // 显示已加载的图片
                viewHolder.appImageProgressBar.setVisibility(View.GONE);
                viewHolder.appImageImageView.setImageBitmap(loadedBitmap);
            }
        } else {
            // Outgoing messages first show the cached bitmap or decode the full local picture. A
            // thumbnail found on disk is then decoded and replaces loadedBitmap, and a missing
            // thumbnail is fetched with downloadSelfPicture.
            showLoadingImageView(viewHolder);
            String tbFilePath = FileUtils.getThumbFilePath(msg.getMd5());
            File tbFile = new File(tbFilePath);
            if (tbFile.exists()) {
                // 解析缩略图
                loadedBitmap = BitmapUtil.decodeFile(tbFilePath, 180, 180);
                if (loadedBitmap != null) {
                    // 显示缩略图
                    viewHolder.appImageImageView.setImageBitmap(loadedBitmap);
                    viewHolder.appImageProgressBar.setVisibility(View.GONE);
                } else {
                    viewHolder.appImageProgressBar.setVisibility(View.GONE);
                }
            } else {
                // 文件不存在
                viewHolder.appImageProgressBar.setVisibility(View.GONE);
                // 下载图片
                downloadSelfPicture(tbFilePath);
            }
        }
        // 显示进度圈
        if (progress < 98 && msg.getStatus() < 1) {
            // This block runs last, so it overrides the visibility set above. With progress 10 and
            // status 0 the bar shows at 10, while progress of 98 or more, or any status of 1 or
            // more, hides it.
            viewHolder.appImageProgressBar.setProgress(progress);
            viewHolder.appImageProgressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.appImageProgressBar.setVisibility(View.GONE);
        }
        viewHolder.appImageLinearLayout.setOnClickListener(this);
        viewHolder.appImageLinearLayout.setOnLongClickListener(this);
    }
    
    /**
     * Decodes the full-size picture file rather than the thumbnail, with 181 as both size
     * arguments. An exception leaves loadedBitmap null, and the view then stays as it was.
     */
    private void showLoadingImageView(AppViewHolder viewHolder) {
        
        // 已有图片则直接显示,否则尝试加载本地原图
        if (loadedBitmap != null) {
            viewHolder.appImageImageView.setImageBitmap(loadedBitmap);
            viewHolder.appImageProgressBar.setVisibility(View.GONE);
        } else {
            try {
                loadedBitmap =
                    BitmapUtil.decodeFile(FileUtils.getPictureFilePath(msg.getMd5()), 181, 181);
            } catch (Exception e) {
            }
            if (loadedBitmap != null) {
                viewHolder.appImageImageView.setImageBitmap(loadedBitmap);
                viewHolder.appImageProgressBar.setVisibility(View.GONE);
            }
        }
        
    }
    
    /**
     * 下载自己上传的图片
     */
    private void downloadSelfPicture(String tbFilePath) {
        
        // This listener ignores progress and decodes the thumbnail on any success without checking
        // the returned URL. setThumbPic then shows the result only if decoding produced a bitmap.
        DownloadUtils.DownloadListener listener = new DownloadUtils.DownloadListener() {
            
            @Override
            public void success(String downloaddpicUrl) {
                loadedBitmap =
                    BitmapUtil.decodeFile(FileUtils.getThumbFilePath(msg.getMd5()), 180, 180);
                setThumbPic();
            }
            
            @Override
            public void failed(String downloaddpicUrl) {
                taskFailed();
                
            }
            
            @Override
            public void downloading(int progress) {
                
            }
        };
        // Both download methods pass the message ID, msg.getUrl(), which binding sets from addr,
        // and the thumbnail path that the success callbacks decode.
        DownloadUtils.download(msg.getMsgID(), msg.getUrl(), tbFilePath, listener, "a_m");
    }
    
    @Override
    public void onClick(View v) {
        
        super.onClick(v);
        if (v.getId() == R.id.app_image_chatcontent_layout) {
            // 查看大图
            MsgIntentToEvent event = new MsgIntentToEvent();
            // context must be an Activity or this cast throws; the event records the opening
            // screen's simple class name.
            event.setFromAct(((Activity) context).getClass().getSimpleName());
            event.setMsgVo(msg);
            event.setTargetClass(ViewLargePictureActivity.class);
            EimCloud.getEventCenter().send2EventBus(event);
        }
    }
    
    @Override
    public void recycle() {
        
        // Recycling and nulling together make the next bind decode from disk again instead of
        // drawing a recycled bitmap.
        if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
            loadedBitmap.recycle();
            loadedBitmap = null;
        }
    }
    
    private void downloadPicture(String tbFilePath) {
        
        DownloadUtils.DownloadListener listener = new DownloadUtils.DownloadListener() {
            
            @Override
            public void success(String downLoadPicUrl) {
                // A null or empty URL in a success callback is treated as failure, and no
                // thumbnail is decoded.
                if (downLoadPicUrl != null && downLoadPicUrl.length() > 0) {
                    taskSuccess();
                    loadedBitmap =
                        BitmapUtil.decodeFile(FileUtils.getThumbFilePath(msg.getMd5()), 180, 180);
                    setThumbPic();
                } else {
                    taskFailed();
                }
            }
            
            @Override
            public void failed(String downloaddpicUrl) {
                taskFailed();
            }
            
            @Override
            public void downloading(int progress) {
                // Only this listener forwards progress, so only incoming downloads move the bar.
                AppImageMessage.this.setloadProgress(progress);
            }
        };
        DownloadUtils.download(msg.getMsgID(), msg.getUrl(), tbFilePath, listener, "a_m");
        
    }
    
    private void setThumbPic() {
        
        Activity act = (Activity)context;
        // The view change is posted with runOnUiThread. currentHolder is read when the runnable
        // runs, so the bitmap goes to whichever holder this message is bound to at that time, and
        // nothing happens if there is none.
        act.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (currentHolder != null && loadedBitmap != null) {
                    ((AppViewHolder)currentHolder).appImageImageView.setImageBitmap(loadedBitmap);
                    ((AppViewHolder)currentHolder).appImageProgressBar.setVisibility(View.GONE);
                }
            }
        });
        
    }
    
    private void setloadProgress(final int progress) {
        
        // The field is stored before posting, so a later bind's progress check sees it. The
        // runnable reads the field rather than the parameter, so it shows the newest value when it
        // runs.
        this.progress = progress;
        Activity act = (Activity)context;
        act.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                if (currentHolder != null) {
                    ((AppViewHolder)currentHolder).appImageProgressBar.setProgress(AppImageMessage.this.progress);
                }
            }
        });
        
    }
    
}
