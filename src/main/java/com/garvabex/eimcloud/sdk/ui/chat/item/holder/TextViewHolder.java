/*
 * Holds the content text view of a plain text item, looked up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 文本
 * 
 */
public class TextViewHolder extends ChatBaseViewHolder
{
    /** 文本内容 */
    public TextView contentText;
    
    @Override
    public void bindViews(View convertView)
    {
        // tv_chatcontent is the same id that ReadStatusTextViewHolder uses for its chat text.
        contentText=(TextView)convertView.findViewById(R.id.tv_chatcontent);
    }

}
