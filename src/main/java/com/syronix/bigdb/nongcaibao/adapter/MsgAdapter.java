/*
 * Lists messages in the item_msg layout with title, send time and content. getView colors the
 * three texts grey or black by the read flag. It shows an ask button only for messages whose
 * notice type is "3", and that button opens SelProActivity.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.act.SelProActivity;
import com.syronix.bigdb.nongcaibao.bean.MessageBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;
import com.syronix.bigdb.nongcaibao.utils.Utils;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private Context context;
    private List<MessageBean> messageBeans;

    public MsgAdapter(Context context, List<MessageBean> messageBeans) {
        this.context = context;
        this.messageBeans = messageBeans;
    }

    @Override
    public int getCount() {
        return messageBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return messageBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Swaps the list without notifying, so the caller must call notifyDataSetChanged afterwards.
     */
    public void setDatas(List<MessageBean> beans) {
        this.messageBeans = beans;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, context, R.layout.item_msg);
        // Only flag 1 gives the grey #767676 text; any other flag value, such as 0, gives black.
        if (messageBeans.get(i).getFlag() == 1) {//已读
            holder.getView(R.id.tv_title, TextView.class).setTextColor(Color.parseColor("#767676"));
            holder.getView(R.id.tv_time, TextView.class).setTextColor(Color.parseColor("#767676"));
            holder.getView(R.id.tv_content, TextView.class).setTextColor(Color.parseColor("#767676"));
        } else {//未读
            holder.getView(R.id.tv_title, TextView.class).setTextColor(Color.parseColor("#000000"));
            holder.getView(R.id.tv_time, TextView.class).setTextColor(Color.parseColor("#000000"));
            holder.getView(R.id.tv_content, TextView.class).setTextColor(Color.parseColor("#000000"));
        }
        holder.getView(R.id.tv_title, TextView.class).setText(messageBeans.get(i).getTitle());
        holder.getView(R.id.tv_time, TextView.class).setText(messageBeans.get(i).getSendTime());
        holder.getView(R.id.tv_content, TextView.class).setText(messageBeans.get(i).getContent());
        String jqInfo = messageBeans.get(i).toString();
        // The notice type is checked only when the bean's toString() text contains noticeType, so
        // the button's visibility depends on how MessageBean prints itself.
        if (jqInfo.contains("noticeType")) {
            // The comparison is on strings: "3" shows the button and any other value hides it.
            // Each branch sets the visibility, so a recycled row never keeps the previous
            // message's state.
            if (messageBeans.get(i).getNoticeType().equals("3")) {
                holder.getView(R.id.tv_ask, TextView.class).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.tv_ask, TextView.class).setVisibility(View.GONE);
            }
        } else {
            holder.getView(R.id.tv_ask, TextView.class).setVisibility(View.GONE);
        }

        // The listener ignores which message it belongs to, so every visible ask button opens the
        // same screen.
        holder.getView(R.id.tv_ask, TextView.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//点击我要咨询
                Utils.startActivity(context, SelProActivity.class);
            }
        });

        return holder.convertView;
    }

}
