/*
 * Holds the views of an image message item: the picture, as a SafeImageView, and its download
 * progress bar, both looked up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ProgressBar;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

/**
 * 图片
 * 
 */
public class ImageViewHolder extends ChatBaseViewHolder
{
    /** 下载进度条 */
    public ProgressBar progressBar;
    
    /** 图片内容 */
    public SafeImageView contentImage;
    
    @Override
    public void bindViews(View convertView)
    {
        contentImage=(SafeImageView)convertView.findViewById(R.id.img_chatcontent);
        progressBar=(ProgressBar)convertView.findViewById(R.id.img_chatcontentprogressbar);
    }

}
