/*
 * Holds the views of an article chat item: title, send time, cover, summary and read-more label.
 * bindViews fills all five from the item view, and ExtendedArticleViewHolder replaces that lookup
 * with its own.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

/**
 * 文章
 * 
 */
public class ArticleViewHolder extends ChatBaseViewHolder
{
    /** 标题 */
    public TextView titleText;
    
    /** 发送时间 */
    public TextView timeText;
    
    /** 封面图片 */
    public SafeImageView coverImage;
    
    /** 摘要信息 */
    public TextView summaryText;
    
    /** 阅读全文 */
    public TextView readMoreText;
    
    @Override
    public void bindViews(View convertView)
    {
        titleText=(TextView)convertView.findViewById(R.id.tv_title);
        timeText=(TextView)convertView.findViewById(R.id.tv_time);
        // The cover view is cast to SafeImageView, so the layout must use that view type for
        // iv_conver.
        coverImage=(SafeImageView)convertView.findViewById(R.id.iv_conver);
        summaryText=(TextView)convertView.findViewById(R.id.tv_summary);
        readMoreText=(TextView)convertView.findViewById(R.id.tv_readmore);
    }

}
