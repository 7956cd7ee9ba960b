package com.garvabex.eimcloud.sdk.ui.chat.item.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**
 * 基类ViewHolder
 * {@link AppMessageViewHolder} 应用消息<br/>
 * {@link ArticleViewHolder} 文章<br/>
 * {@link ExtendedArticleViewHolder} 拓展文章<br/>
 * {@link FileMessageViewHolder} 文件<br/>
 * {@link ImageViewHolder} 图片<br/>
 * {@link LocationViewHolder} 地理位置<br/>
 * {@link NoticeViewHolder} 通知<br/>
 * {@link ReadStatusTextViewHolder} 带读取状态的文本<br/>
 * {@link TextViewHolder} 文本<br/>
 * {@link VideoViewHolder} 视频<br/>
 * {@link VoiceViewHolder} 音频<br/>
 */
public abstract class ChatBaseViewHolder
{
    /** 父容器  */
    public View parentLayout;
    
    /** 用户头 */
    public ImageView userHeadImage;
    
    /** 用户 头像名称 */
    public TextView userHeadText;
    
    /** Loading */
    public ProgressBar sendingProgress;
    
    /** 语音动画 */
    public ImageView animationImage;
    
    /** 发送时间 */
    public TextView sendTimeText;
    
    /** 重新发送 */
    public ImageView failedImage;
    
    /**消息已发送到服务器*/
    public TextView sentToServerText;
    
    /**消息已发送到用户*/
    public TextView sentToTargetText;
    
    /**用户已读取该消息*/
    public TextView targetReadText;
    
    /**等待用户阅读消息*/
    public TextView waitReadText;
    
    /**
     * 绑定基类布局
     * @param convertView itemView
     */
    public void initCommonViews(View convertView)
    {
        // Only this method sets the shared fields; no subclass bindViews touches them.
        // findViewById returns null for an id the layout lacks, so any of these can stay null for
        // a given message layout.
        parentLayout=convertView.findViewById(R.id.msg_parentlyt);
        animationImage=(ImageView)convertView.findViewById(R.id.iv_animation);
        sendTimeText=(TextView)convertView.findViewById(R.id.tv_sendtime);
        failedImage=(ImageView)convertView.findViewById(R.id.iv_failed);
        sendingProgress=(ProgressBar)convertView.findViewById(R.id.sendingBar);
        userHeadImage=(ImageView)convertView.findViewById(R.id.iv_userhead);
        userHeadText=(TextView)convertView.findViewById(R.id.tv_userhead);
        sentToServerText=(TextView)convertView.findViewById(R.id.tv_sent2server);
        sentToTargetText=(TextView)convertView.findViewById(R.id.tv_sent2target);
        targetReadText=(TextView)convertView.findViewById(R.id.tv_targetread);
        // ReadStatusTextViewHolder binds this id again as waitReadText2, so in that holder both
        // fields refer to the same view.
        waitReadText=(TextView)convertView.findViewById(R.id.wait_readed_textview);
    }
    
    /**
     * 绑定拓展布局
     * @param convertView itemView
     */
    public abstract void bindViews(View convertView);
}
