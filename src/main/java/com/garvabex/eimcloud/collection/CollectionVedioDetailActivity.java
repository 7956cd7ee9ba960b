/*
 * Shows a collected video message, reusing the text detail screen's lookup, header and popup but
 * hiding the edit action. Tapping the preview opens the downloaded file in an external player,
 * reports that a download is running, or starts a download to a local path derived from the
 * message md5. Progress reaches the bar both from the download listener and from progress events
 * matched by message id, and each update is drawn through runOnUiThread.
 */
package com.garvabex.eimcloud.collection;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.BaseEvent;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.collection.db.CollectionDao;

import java.io.File;
import java.sql.SQLException;

/**
 * 视频类型收藏记录
 */
public class CollectionVedioDetailActivity extends CollectionTextDetailActivity {
    
    ProgressBar progressBar;
    /**
     * Shared by the download listener, the event handler and the UI runnables. It holds the latest
     * percentage.
     */
    int progress;
    MessageVO message;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate runs no lookup for subclasses, so this method loads the record
        // itself and then replaces the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_vedio);
        
        Bundle bundle = this.getIntent().getExtras();
        String rid = bundle.getString(EXTRA_COLLECTION_ID);
        try {
            collection = CollectionDao.getDao().queryForId(rid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (collection == null) {
            finish();
        } else {
            // initViews parses the stanza into the message that loadContent reads, and builds the
            // popup whose edit button is hidden next.
            initViews();
            operationView.findViewById(R.id.btn_edit).setVisibility(View.GONE);
            loadContent();
        }
    }
    
    @Override
    protected void loadContent() {
        // Cached in a field so the click handler and the download listener use the same message
        // object.
        message = collection.getMessage();
        ImageView img = (ImageView) findViewById(R.id.iv_picture);
        img.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                
                String path = FileUtils.getVedioFilePath(message.getMd5());
                File file = new File(path);
                // The download task is looked up by message id, so each message has at most one
                // visible task here.
                boolean isDown = FileUtils.isFileExists(path) && DownloadUtils.getTask(message.getMsgID()) == null;
                // A file at the md5 path is opened only when no download task for it is running.
                // Failed downloads delete their file so this check stays meaningful.
                if (isDown) {
                    //打开视频文件                                         
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), "video/mp4");
                    EimCloud.getContext().startActivity(intent);
                } else if (DownloadUtils.getTask(message.getMsgID()) != null) {
                    ToastUtils.showShortToast(getString(R.string.msg_vedio_downloading)); //正在下载
                } else {
                    //开始下载视频文件                    
                    resetProgress();
                    startDownload(path);
                }
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        String vedioFilePath = FileUtils.getVedioFilePath(message.getMd5());
        try {
            // With no running task getTask returns null and the call throws. The empty catch then
            // leaves progress at its previous value, 0 on first load.
            progress = DownloadUtils.getTask(collection.getMessage().getMsgID()).getProgress(); //通过消息id获取下载进度
        } catch (Exception e) {
        }
        if (FileUtils.isFileExists(vedioFilePath)) {
            // The bar shows only when the file exists, progress is below 98 and the message status
            // is below 1. For example, progress 40 with status 0 shows the bar at 40, and progress
            // 99 hides it.
            if (progress < 98 && message.getStatus() < 1) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } //文件存在才会动态设置进度条
        
    }
    
    @Override
    public void onEvent(Object obj) {
        BaseEvent event = (BaseEvent) obj;
        if (event.getType().equals(EventType.UI_MESSAGE_PROGRESS)) {//下载进度条
            // The progress field is updated from every progress event, and the bar is redrawn only
            // when the event targets this message.
            progress = Integer.parseInt(event.getResult());
            if (collection.getMessage().getMsgID().equals(((UiEvent) event).getTarget())) { //根据消息id判断是否要刷新进度
                refreshProgress();
            }
        }
    }
    
    private void refreshProgress() {
        // Posted to the UI thread so this can be called from listener or event threads.
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                progressBar.setProgress(progress);
            }
        });
    }
    
    private void onDownloadSuccess() {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Set to 100 before the bar is hidden, so a later refresh does not draw a stale
                // value.
                progress = 100;
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    
    private void resetProgress() {
        progress = 0;
        progressBar.setProgress(progress);
    }
    
    private void startDownload(String path) {
        
        // The message id serves as the task key, which getTask later uses to detect a running
        // download. The message mode is passed through unchanged.
        DownloadUtils.download(message.getMsgID(), message.getUrl(), path, new DownloadUtils.DownloadListener() {
            
            @Override
            public void success(String id) {
                onDownloadSuccess();
            }
            
            @Override
            public void failed(String errormsg) {
                showDownloadFailed();
                String filePath = FileUtils.getVedioFilePath(message.getMd5());
                FileUtils.delete(filePath);
            }
            
            @Override
            public void downloading(int progress) {
                // Assigns the outer field. The parameter of the same name would otherwise shadow
                // it.
                CollectionVedioDetailActivity.this.progress = progress;
                refreshProgress();
            }
        }, message.getMode());
    }
    
    private void showDownloadFailed() {
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                ToastUtils.showToast(getString(R.string.msg_vedio_down_fail));
            }
        });
    }
    
}
