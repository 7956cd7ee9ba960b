/*
 * Holds the one text view of a notice message row, bound by id in boundViewToHolder.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/** (公告消息多行)
 * @ClassName: NoticficationViewHolder
 */

public class NoticficationViewHolder extends BaseViewHolder
{
    public TextView tvNoticfication;

    @Override
    public void boundViewToHolder(View convertView)
    {
        // The view at tv_noticfication must be a TextView, or the cast throws.
        tvNoticfication = (TextView)convertView.findViewById(R.id.tv_noticfication);
    }

}
