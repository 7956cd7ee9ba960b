/*
 * Holds direct references to the views of one app-message row, so that a recycled row can be
 * refilled without searching its view tree again. boundViewToHolder looks up each view once by id.
 * The fields form three groups: a link card, a plain text line, and an image with its loading
 * progress bar. The shared header views come from BaseViewHolder.boundBaseView, which this method
 * does not call.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

public class AppViewHolder extends BaseViewHolder
{


    public LinearLayout chatContentLayout;

    public LinearLayout appUrlLinearLayout;
    public TextView     appUrlTitleText;
    public TextView     appUrlDescText;
    public ImageView    appUrlImageView;
    public TextView     appUrlFromText;

    public TextView appTextContent;

    public LinearLayout appImageLinearLayout;
    public ImageView    appImageImageView;
    public ProgressBar  appImageProgressBar;


    @Override
    public void boundViewToHolder(View convertView)
    {
        // If an id is absent from the inflated layout, findViewById returns null and the field
        // stays null. If the view found is of another widget type, the cast throws
        // ClassCastException.
        chatContentLayout = (LinearLayout)convertView.findViewById(R.id.lyt_chatcontent);

        // The link-card group is the container, title, summary, thumbnail and source text, read
        // from the app_*_chatcontent ids.
        appUrlLinearLayout = (LinearLayout)convertView.findViewById(R.id.app_url_chatcontent_layout);
        appUrlTitleText = (TextView)convertView.findViewById(R.id.app_chatcontent_title);
        appUrlDescText = (TextView)convertView.findViewById(R.id.app_chatcontent_summary);
        appUrlImageView = (ImageView)convertView.findViewById(R.id.app_chatcontent_imageview);
        appUrlFromText = (TextView)convertView.findViewById(R.id.app_msg_from_text);

        appTextContent = (TextView)convertView.findViewById(R.id.app_text_chatcontent);

        // The image group pairs the picture with its own progress bar inside a separate container.
        appImageLinearLayout = (LinearLayout)convertView.findViewById(R.id.app_image_chatcontent_layout);
        appImageImageView = (ImageView)convertView.findViewById(R.id.app_img_chatcontent);
        appImageProgressBar = (ProgressBar)convertView.findViewById(R.id.app_img_chatcontentprogressbar);


    }

}
