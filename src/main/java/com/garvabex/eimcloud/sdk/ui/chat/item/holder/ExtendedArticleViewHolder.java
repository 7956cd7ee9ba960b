/*
 * Holds the views of an extended article item, reusing ArticleViewHolder's fields and adding a
 * bottom container.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

/**
 * 拓展文章
 * 
 */
public class ExtendedArticleViewHolder extends ArticleViewHolder
{
    /** 容器 */
    public LinearLayout bottomLayout;
    
    /**
     * Does not call super, so timeText, summaryText and readMoreText are never looked up here and
     * stay null unless set elsewhere.
     */
    @Override
    public void bindViews(View convertView)
    {
        titleText=(TextView)convertView.findViewById(R.id.tv_title);
        bottomLayout=(LinearLayout)convertView.findViewById(R.id.lyt_bottom);
        coverImage=(SafeImageView)convertView.findViewById(R.id.iv_conver);
    }

}
