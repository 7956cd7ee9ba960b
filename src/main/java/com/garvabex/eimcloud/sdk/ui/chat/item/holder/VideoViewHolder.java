/*
 * Holds the views of a video message item: preview image, length text, transfer progress and
 * cancel button, all looked up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 视频
 *
 */
public class VideoViewHolder extends ChatBaseViewHolder
{
    /** 视频预览图 */
    public ImageView imageView;
    
    /** 视频时长 */
    public TextView lengthText;
    
    /** 视频传输进度 */
    public ProgressBar progressBar;
    
    /**视频传输取消按钮*/
    public Button cancelButton;
    
    @Override
    public void bindViews(View convertView)
    {
        // The preview and progress bar use the same ids as ImageViewHolder's content image and
        // progress bar.
        imageView=(ImageView)convertView.findViewById(R.id.img_chatcontent);
        lengthText=(TextView)convertView.findViewById(R.id.tv_vedio_length);
        progressBar=(ProgressBar)convertView.findViewById(R.id.img_chatcontentprogressbar);
        cancelButton=(Button)convertView.findViewById(R.id.vedio_cancel_btn);
    }

}
