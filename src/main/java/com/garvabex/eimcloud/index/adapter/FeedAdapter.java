/*
 * Backs the feed list with a mixed list of rows and draws each by its runtime type. ConversationVO
 * rows go to a ConversationListAdapter used only as a renderer; FeedVO and FeedConversationVO rows
 * are inflated from one item layout and filled through a ViewHolder kept in the view's tag.
 * setData copies the rows, so later changes to the caller's list don't show until setData and
 * notifyDataSetChanged are called again. getItemViewType keeps the list from recycling a view of
 * one kind for a row of another.
 */
package com.garvabex.eimcloud.index.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.db.model.FeedConversationVO;
import com.garvabex.eim.framework.db.model.FeedVO;
import com.garvabex.eimcloud.sdk.ui.conversation.list.ConversationListAdapter;

import garvabex.plugin.CTPTimeFormat;

import java.util.ArrayList;
import java.util.List;

public class FeedAdapter extends BaseAdapter
{
    LayoutInflater inflater;

    ConversationListAdapter conversationRenderer;

    public FeedAdapter(LayoutInflater inflater)
    {
        this.inflater = inflater;
        // Only its bindView is used, to draw ConversationVO rows.
        conversationRenderer = new ConversationListAdapter(inflater.getContext(), null);
    }

    /**
     * A null list is ignored and the previous rows stay; otherwise the rows are replaced by a
     * copy. For example, setData(null) after three rows leaves three rows.
     */
    public void setData(List<Object> data)
    {
        if (data != null)
        {
            if (this.items == null)
            {
                this.items = new ArrayList<Object>();
            }
            this.items.clear();
            this.items.addAll(data);
        }
    }

    @Override
    public int getCount()
    {
        // Zero until the first non-null setData, so the list draws nothing before then.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int arg0)
    {
        return items != null ? items.get(arg0) : null;
    }

    @Override
    public long getItemId(int arg0)
    {
        // The id is the position, so a row's id changes when it moves.
        return arg0;
    }

    List<Object> items;

    @Override
    public int getItemViewType(int position)
    {
        Object obj = getItem(position);
        // Values must lie from 0 to getViewTypeCount() - 1: FeedVO gives 0, ConversationVO gives
        // 1, and any other object gives 2.
        return obj instanceof FeedVO ? 0 : (obj instanceof ConversationVO ? 1 : 2);
    }

    @Override
    public int getViewTypeCount()
    {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2)
    {
        View view = null;
        // Uses items directly; getCount is 0 while items is null, so the list doesn't ask for
        // views then.
        Object viewVO = items.get(position);
        if (viewVO instanceof ConversationVO)
        {
            // The recycled convertView came from a row of the same view type, so the renderer gets
            // one of its own layouts.
            view = conversationRenderer.bindView((ConversationVO)viewVO, convertView, arg2);
        }
        else if (viewVO instanceof FeedVO)
        {
            FeedVO vo = (FeedVO)viewVO;
            ViewHolder holderView = null;
            if (convertView == null)
            {
                holderView = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_meconversation, null);
                holderView.headImage = (ImageView)convertView.findViewById(R.id.conver_head_imageview);
                holderView.unreadCount = (TextView)convertView.findViewById(R.id.conver_unread_num);
                holderView.nameText = (TextView)convertView.findViewById(R.id.conver_name_textview);
                holderView.contentText = (TextView)convertView.findViewById(R.id.conver_content_textview);
                holderView.timeText = (TextView)convertView.findViewById(R.id.conver_time_textview);
                convertView.setTag(holderView);
            }
            else
            {
                holderView = (ViewHolder)convertView.getTag();
            }
            // Badge: a count from 1 to 99 is shown as is, 100 or more shows "99+" (150 becomes
            // "99+"), and 0 or less hides it.
            if (vo.getCount() > 0)
            {
                holderView.unreadCount.setBackgroundResource(R.drawable.round_num);
                holderView.unreadCount.setVisibility(View.VISIBLE);
                if (vo.getCount() < 100)
                {
                    holderView.unreadCount.setText(String.valueOf(vo.getCount()));
                }
                else
                {
                    holderView.unreadCount.setText("99+");
                }
            }
            else
            {
                holderView.unreadCount.setVisibility(View.GONE);
            }
            holderView.nameText.setText(vo.getTitle());
            // The update time is formatted against the current time.
            holderView.timeText.setText(CTPTimeFormat.formatTime(vo.getUpdateData(), System.currentTimeMillis(),
                    4));
            holderView.contentText.setText(vo.getContent());
            view = convertView;
        }
        else if (viewVO instanceof FeedConversationVO)
        {
            FeedConversationVO vo = (FeedConversationVO)viewVO;
            ViewHolder holderView = null;
            if (convertView == null)
            {
                holderView = new ViewHolder();
                convertView = inflater.inflate(R.layout.listitem_meconversation, null);
                holderView.headImage = (ImageView)convertView.findViewById(R.id.conver_head_imageview);
                holderView.unreadCount = (TextView)convertView.findViewById(R.id.conver_unread_num);
                // This branch also looks up the unread dot and subscript icon; the FeedVO branch
                // doesn't, and since the two row kinds have different view types, neither gets the
                // other's holder.
                holderView.unreadDot = (ImageView)convertView.findViewById(R.id.conver_unread_num_red);
                holderView.nameText = (TextView)convertView.findViewById(R.id.conver_name_textview);
                holderView.contentText = (TextView)convertView.findViewById(R.id.conver_content_textview);
                holderView.timeText = (TextView)convertView.findViewById(R.id.conver_time_textview);
                holderView.subscriptIcon = (ImageView)convertView.findViewById(R.id.sub_img);
                convertView.setTag(holderView);
            }
            else
            {
                holderView = (ViewHolder)convertView.getTag();
            }

            // Shows the subscript icon and the unread dot instead of a count badge, with a fixed
            // icon and an empty time field.
            holderView.subscriptIcon.setVisibility(View.VISIBLE);
            holderView.unreadCount.setVisibility(View.GONE);
            if (vo.getUnread() > 0)
            {
                holderView.unreadDot.setVisibility(View.VISIBLE);
            }
            else
            {
                holderView.unreadDot.setVisibility(View.GONE);
            }

            holderView.headImage.setImageResource(R.drawable.appnotify);
            holderView.nameText.setText(vo.getTitle());
            holderView.timeText.setText("");
            holderView.contentText.setText(vo.getContent());
            view = convertView;
        }

        return view;
    }

    /**
     * Caches the row's child views in its tag so binding skips findViewById; a field stays null
     * unless the branch that inflated the view looked it up.
     */
    private class ViewHolder
    {
        private ImageView headImage;

        private TextView nameText;

        private TextView timeText;

        private TextView contentText;

        private TextView unreadCount;

        private ImageView subscriptIcon;

        private ImageView unreadDot;
    }
}
