/*
 * Holds a voice message row's playback icon, unread marker and duration text, bound by id in
 * boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

public class VoiceViewHolder extends BaseViewHolder
{

    /**
     * 用户语音图片
     */
    public ImageView tvImage;

    public ImageView ivUnRead;

    public TextView  tvVoiceLength;

    @Override
    public void boundViewToHolder(View convertView)
    {
        // Looks up iv_animation, the same id boundBaseView uses for ivAnimation. When both methods
        // run on one row, the two fields refer to the same view.
        tvImage = (ImageView)convertView.findViewById(R.id.iv_animation);
        ivUnRead = (ImageView)convertView.findViewById(R.id.iv_unread);
        tvVoiceLength = (TextView)convertView.findViewById(R.id.tv_voice_length);
    }
}
