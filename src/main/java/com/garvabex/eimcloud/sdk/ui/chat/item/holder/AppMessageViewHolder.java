/*
 * Holds the views of an app message chat item, which can show a picture-and-text card, plain text
 * or an image with a loading bar. bindViews looks up each field by id in the inflated item view.
 * The shared header, status and avatar views are bound separately by
 * ChatBaseViewHolder.initCommonViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 应用消息
 */
public class AppMessageViewHolder extends ChatBaseViewHolder
{
    /** 聊天内容父容器  */
    public LinearLayout contentLayout;
    
    /** 图文消息父容器 */
    public LinearLayout urlContentLayout;
    
    /** 应用标签 */
    public TextView fromText;
    
    /** 图文消息标题 */
    public TextView titleText;
    
    /** 图文消息摘要 */
    public TextView summaryText;
    
    /** 图文消息封面图片 */
    public ImageView coverImage;
    
    /** 文字聊天内容 */
    public TextView contentText;
    
    /** 图片聊天内容父容器 */
    public LinearLayout imageContentLayout;
    
    /** 图片聊天内容 */
    public ImageView contentImage;
    
    /** 图片聊天内容加载进度条 */
    public ProgressBar contentProgress;
    
    /**
     * findViewById returns null for an id missing from the layout, which leaves that field null. A
     * view of another type makes the cast throw ClassCastException.
     */
    @Override
    public void bindViews(View convertView)
    {
        contentLayout = (LinearLayout)convertView.findViewById(R.id.lyt_chatcontent);
        
        
        urlContentLayout=(LinearLayout)convertView.findViewById(R.id.app_url_chatcontent_layout);
        
        // The title, summary, cover and from label belong to the picture-and-text card under
        // urlContentLayout.
        titleText=(TextView)convertView.findViewById(R.id.app_chatcontent_title);
        summaryText=(TextView)convertView.findViewById(R.id.app_chatcontent_summary);
        coverImage=(ImageView)convertView.findViewById(R.id.app_chatcontent_imageview);
        fromText=(TextView)convertView.findViewById(R.id.app_msg_from_text);
        
        contentText=(TextView)convertView.findViewById(R.id.app_text_chatcontent);
                
        imageContentLayout=(LinearLayout)convertView.findViewById(R.id.app_image_chatcontent_layout);
        
        contentImage=(ImageView)convertView.findViewById(R.id.app_img_chatcontent);
        
        contentProgress=(ProgressBar)convertView.findViewById(R.id.app_img_chatcontentprogressbar);
    }

}
