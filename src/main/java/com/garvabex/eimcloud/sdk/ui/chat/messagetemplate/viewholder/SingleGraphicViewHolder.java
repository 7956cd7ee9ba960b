/*
 * Holds the views of a single article card row: title, time, cover image, summary and read-more
 * link. boundViewToHolder fills all five by id. MutilGraphicViewHolder extends this class and
 * overrides that method.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

/** (单图文消息体)
 * @ClassName: SingleGraphicViewHolder
 */

public class SingleGraphicViewHolder extends BaseViewHolder
{

    /**
     * 标题
     */
    public TextView tvTitle;
    
    /**
     * 时间
     */
    public TextView tvTime;

    /**
     * 消息封面
     */
    public SafeImageView ivConver;

    /**
     * 消息描述
     */
    public TextView tvSummary;

    /**
     * 阅读原文
     */
    public TextView tvReadMore;

    /**
     * A subclass that overrides this method loses these five lookups unless it calls super.
     */
    @Override
    public void boundViewToHolder(View convertView)
    {
        tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        tvTime = (TextView)convertView.findViewById(R.id.tv_time);
        ivConver = (SafeImageView)convertView.findViewById(R.id.iv_conver);
        tvSummary = (TextView)convertView.findViewById(R.id.tv_summary);
        tvReadMore = (TextView)convertView.findViewById(R.id.tv_readmore);
    }
}
