/*
 * Holds a video message row's preview image, length label, progress bar and cancel button, each
 * looked up by id in boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/** 视频消息
 * @ClassName: VedioViewHolder
 */

public class VedioViewHolder extends BaseViewHolder
{

    public ImageView  tvImage;
    
    public TextView tvVedioLength;
    
    public ProgressBar  tvProgressBar;

    public Button cancelButton;

    @Override
    public void boundViewToHolder(View convertView)
    {
       // The preview and progress bar use the same ids as the picture row, but here the preview is
       // only cast to ImageView.
       tvImage=(ImageView)convertView.findViewById(R.id.img_chatcontent);
       tvVedioLength = (TextView)convertView.findViewById(R.id.tv_vedio_length);
       tvProgressBar=(ProgressBar)convertView.findViewById(R.id.img_chatcontentprogressbar);
       cancelButton  = (Button)convertView.findViewById(R.id.vedio_cancel_btn);
    }
}
