/*
 * Holds the views of a voice message item: playback animation, unread mark and length text, all
 * looked up in bindViews.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 音频消息
 * 
 */
public class VoiceViewHolder extends ChatBaseViewHolder
{
    /** 播放动画 */
    public ImageView animationImage2;
    
    /** 未读标志 */
    public ImageView unreadImage;
    
    /** 时长*/
    public TextView lengthText;
    
    @Override
    public void bindViews(View convertView)
    {
        // iv_animation is also the id ChatBaseViewHolder binds to animationImage, so once both
        // bindings run on one item view, both fields refer to the same view.
        animationImage2=(ImageView)convertView.findViewById(R.id.iv_animation);
        unreadImage=(ImageView)convertView.findViewById(R.id.iv_unread);
        lengthText=(TextView)convertView.findViewById(R.id.tv_voice_length);
    }

}
