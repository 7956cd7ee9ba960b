/*
 * Holds the single text view of a notice item, looked up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 通知消息
 * 
 */
public class NoticeViewHolder extends ChatBaseViewHolder
{
    /** 通知 */
    public TextView noticeText;
    
    @Override
    public void bindViews(View convertView)
    {
        noticeText=(TextView)convertView.findViewById(R.id.tv_noticfication);
    }

}
