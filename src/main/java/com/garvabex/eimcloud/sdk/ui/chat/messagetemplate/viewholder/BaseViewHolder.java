/*
 * Base for the per-message-type row holders. It keeps the views that every chat row shares: send
 * time, avatar, user name, failure icon, sending spinner, and the server, target and read markers.
 * boundBaseView fills these from the row's root view, and each subclass fills its own views in
 * boundViewToHolder. The two methods are independent of each other, so a holder is only fully
 * populated after both have run on the same view.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

public abstract class BaseViewHolder
{
    // 信息体主页面
    public View parentlyt;

    public ImageView ivAnimation;

    // 发送时间
    public TextView tvSendTime;

    public ImageView ivFailed;

    public ProgressBar sendingBar;

    // 用户头像
    public ImageView ivUserHead;

    // 用户名称
    public TextView tvUserHead;

    public TextView tvSent2Server;

    public TextView tvSent2Target;

    public TextView tvTargetRead;

    public TextView waitReadedTextView;

    /**
     * Each field is looked up by id on the given view. An id absent from that layout leaves its
     * field null.
     */
    public void boundBaseView(View convertView)
    {
        parentlyt = convertView.findViewById(R.id.msg_parentlyt);
        ivAnimation = (ImageView)convertView.findViewById(R.id.iv_animation);
        tvSendTime = (TextView)convertView.findViewById(R.id.tv_sendtime);
        ivFailed = (ImageView)convertView.findViewById(R.id.iv_failed);
        sendingBar = (ProgressBar)convertView.findViewById(R.id.sendingBar);

        ivUserHead = (ImageView)convertView.findViewById(R.id.iv_userhead);
        tvUserHead = (TextView)convertView.findViewById(R.id.tv_userhead);

        tvSent2Server = (TextView)convertView.findViewById(R.id.tv_sent2server);
        tvSent2Target = (TextView)convertView.findViewById(R.id.tv_sent2target);
        tvTargetRead = (TextView)convertView.findViewById(R.id.tv_targetread);

        waitReadedTextView = (TextView)convertView.findViewById(R.id.wait_readed_textview);
    }

    /**
     * Each subclass shown binds only its own views here and none calls boundBaseView.
     */
    public abstract void boundViewToHolder(View convertView);
}
