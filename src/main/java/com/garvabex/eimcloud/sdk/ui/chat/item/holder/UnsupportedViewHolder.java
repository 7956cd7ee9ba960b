/*
 * Declares the views of an item for an unsupported message type, but its bindViews looks none of
 * them up.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 不支持版本
 * 
 */
public class UnsupportedViewHolder extends ChatBaseViewHolder
{
    /** 进度条 */
    public ProgressBar progressBar;
    
    /** 主标题 */
    public TextView titleText;
    
    /** 副标题 */
    public TextView summaryText;
    
    /** 按钮 */
    public Button actionButton;
    
    /** 封面 */
    public ImageView coverImage;
    
    /** 根视图 */
    public View rootView;
    
    /**
     * Empty, so every field declared here stays null unless it is assigned elsewhere.
     */
    @Override
    public void bindViews(View convertView)
    {
    }

}
