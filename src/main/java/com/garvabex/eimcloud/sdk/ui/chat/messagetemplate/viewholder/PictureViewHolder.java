/*
 * Holds an image message row's picture and its loading progress bar, both found by id in
 * boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ProgressBar;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

public class PictureViewHolder extends BaseViewHolder
{

    public  SafeImageView tvImage;
    public ProgressBar  tvProgressBar;

    @Override
    public void boundViewToHolder(View convertView)
    {
        // The cast requires that img_chatcontent in this layout is a SafeImageView, not just any
        // ImageView.
        tvImage=(SafeImageView)convertView.findViewById(R.id.img_chatcontent);
        tvProgressBar=(ProgressBar)convertView.findViewById(R.id.img_chatcontentprogressbar);
    }
}
