/*
 * Shows the comments on a farm record, one item_text row each: the commenter and the creation date
 * joined by two spaces as the title, with the comment text below. setCommands swaps the list and
 * getCommands reads it back. addCommand puts a new comment at the top and refreshes the view
 * itself.
 */
package com.syronix.bigdb.nongcaibao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronix.bigdb.nongcaibao.R;
import com.syronix.bigdb.nongcaibao.bean.CommandBean;
import com.syronix.bigdb.nongcaibao.utils.CommonViewHolder;

import java.util.List;

/**
 * 农事记录的评论：评论人、时间、内容；新评论加在最前面
 */
public class CommandAdapter extends BaseAdapter {

    private List<CommandBean> commands;
    private Context mContext;

    public CommandAdapter(List<CommandBean> commands, Context context) {
        this.commands = commands;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return commands == null ? 0 : commands.size();
    }

    @Override
    public Object getItem(int i) {
        return commands.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        CommonViewHolder holder = CommonViewHolder.getCommonViewHolder(convertView, mContext, R.layout.item_text);
        CommandBean bean = commands.get(i);
        holder.getView(R.id.tv_title, TextView.class).setText(bean.getCreatorDesc() + "  " + bean.getCreateDateStr());
        holder.getView(R.id.tv_desc, TextView.class).setText(bean.getCommentNote());
        return holder.convertView;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the view
     * after this.
     */
    public void setCommands(List<CommandBean> commands) {
        this.commands = commands;
    }

    public List<CommandBean> getCommands() {
        return commands;
    }

    public void addCommand(CommandBean bean) {
        // When no list is held, the new comment is dropped silently. Otherwise inserting at index
        // 0 puts the newest comment first, and the refresh redraws every row.
        if (commands != null) {
            commands.add(0, bean);
            notifyDataSetChanged();
        }
    }
}
