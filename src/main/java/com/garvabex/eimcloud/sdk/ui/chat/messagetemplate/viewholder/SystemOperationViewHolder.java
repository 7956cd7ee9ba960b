/*
 * Holds the one content text view of a system operation row, such as a group being created, joined
 * or left, bound by id.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder;

import android.view.View;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;

/**系统操作消息（创建群聊，加群，退群等）VIew界面
 * @ClassName: SystemOperationViewHolder
 */

public class SystemOperationViewHolder extends BaseViewHolder
{

    /**
     * 消息内容
     */
    public TextView tvContent;

    @Override
    public void boundViewToHolder(View convertView)
    {
        // Only this view is bound here; the shared header views depend on boundBaseView.
        tvContent = (TextView)convertView.findViewById(R.id.tv_chatcontent);
    }

}
