/*
 * Holds the views of a text message item that also shows read-state labels. bindViews looks up the
 * content, read, not-read, waiting and free-SMS views by id.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 带状态的文本信息
 * 
 */
public class ReadStatusTextViewHolder extends ChatBaseViewHolder
{
    /**未读*/
    public TextView notReadText;
    
    /**已读*/
    public TextView readText;
    
    /**等待阅读*/
    public TextView waitReadText2;
    
    /**聊天文本*/
    public TextView chatContentText;
    
    /**点击消息免资费上*/
    public TextView freeSmsText;
    
    
    @Override
    public void bindViews(View convertView)
    {
        chatContentText=(TextView)convertView.findViewById(R.id.tv_chatcontent);
        notReadText=(TextView)convertView.findViewById(R.id.not_readed_textview);
        readText=(TextView)convertView.findViewById(R.id.readed_textview);
        // Uses the same id as ChatBaseViewHolder's waitReadText, so once both bindings run on one
        // item view, both fields refer to the same view.
        waitReadText2=(TextView)convertView.findViewById(R.id.wait_readed_textview);
        freeSmsText=(TextView)convertView.findViewById(R.id.free_sms_text);
    }

}
