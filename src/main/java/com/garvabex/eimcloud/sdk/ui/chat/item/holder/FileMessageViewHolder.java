/*
 * Holds the views of a file message item: icon, name, size, transfer progress and the content
 * container. bindViews looks each up by id in the item view.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 文件
 *
 */
public class FileMessageViewHolder extends ChatBaseViewHolder
{
    /** 文件ICON */
    public ImageView fileIcon;
    
    /** 文件名称 */
    public TextView fileNameText;
    
    /** 文件大小 */
    public TextView fileSizeText;
    
    /** 文件下载/发送进度条 */
    public ProgressBar progressBar;
    
    /** 父容器 */
    public View fileLayout;
    
    /** 状态标签 */
    public ImageView statusIcon;
    
    /** 额外标签  */
    public ImageView extraIcon;
    
    /** 额外标签 */
    public TextView extraText;
    
    @Override
    public void bindViews(View convertView)
    {
        fileIcon=(ImageView)convertView.findViewById(R.id.chat_msg_file_photo_iv);
        fileNameText=(TextView)convertView.findViewById(R.id.file_name_text);
        fileSizeText=(TextView)convertView.findViewById(R.id.file_size_text);
        progressBar=(ProgressBar)convertView.findViewById(R.id.file_chatcontentprogressbar);
        // fileLayout uses lyt_chatcontent, the same id as AppMessageViewHolder's contentLayout.
        // statusIcon, extraIcon and extraText are not looked up here and stay null unless set
        // elsewhere.
        fileLayout=convertView.findViewById(R.id.lyt_chatcontent);
    }

}
