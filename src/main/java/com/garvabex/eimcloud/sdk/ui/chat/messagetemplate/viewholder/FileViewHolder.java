/*
 * Caches the views of a file message row: file icon, name, size, transfer progress bar and content
 * area. boundViewToHolder assigns five of the fields by id, and the header views rely on
 * boundBaseView.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

public class FileViewHolder extends BaseViewHolder
{

    public ImageView   fileImageView;

    public TextView tvFileName;

    public TextView tvFileSize;

    public ProgressBar  tvProgressBar;

    public View chatContent;

    /**
     * 重新点击下载的图标
     */
    public ImageView continueImageView;

    /**
     * 暂停按钮
     */
    public ImageView pauseImageView;

    /**
     * 下载两个字
     */
    public TextView downTV;

    @Override
    public void boundViewToHolder(View convertView)
    {
        fileImageView=(ImageView)convertView.findViewById(R.id.chat_msg_file_photo_iv);


        tvFileName = (TextView)convertView.findViewById(R.id.file_name_text);
        tvFileSize = (TextView)convertView.findViewById(R.id.file_size_text);
        tvProgressBar = (ProgressBar)convertView.findViewById(R.id.file_chatcontentprogressbar);

        // Held as a plain View, so lyt_chatcontent can be any widget type without a cast failing.
        chatContent = convertView.findViewById(R.id.lyt_chatcontent);
    }
}
