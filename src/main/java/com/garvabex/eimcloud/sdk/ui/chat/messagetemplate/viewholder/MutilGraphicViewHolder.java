/*
 * Reuses the single-graphic holder's fields for a multi-item article row and adds a bottom
 * container.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eimcloud.views.SafeImageView;

/**
 * @ClassName: MutilGraphicViewHolder
 * @Description:  多图文消息
 */

public class MutilGraphicViewHolder extends SingleGraphicViewHolder
{

    public LinearLayout lytBottom;

    /**
     * Replaces the parent binding entirely, since super is not called. Only the title and cover
     * are looked up, so tvTime, tvSummary and tvReadMore keep their previous values, which are
     * null on a new holder.
     */
    @Override
    public void boundViewToHolder(View convertView)
    {
        tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        lytBottom = (LinearLayout)convertView.findViewById(R.id.lyt_bottom);

        ivConver = (SafeImageView)convertView.findViewById(R.id.iv_conver);
    }
}
