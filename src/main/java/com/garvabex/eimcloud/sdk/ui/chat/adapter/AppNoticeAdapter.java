/*
 * List adapter that shows application notice messages, one row per message, with avatar, sender
 * name, normalised content, relative time and an unread dot. The owner replaces the data with
 * setMessages and must call notifyDataSetChanged itself, because setMessages does not. getView
 * reuses rows through a view holder kept in the view tag. Before display, each message body passes
 * through toHalfWidth and then cleanText.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.util.JidUtil;

import garvabex.plugin.CTPTimeFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AppNoticeAdapter extends BaseAdapter {
    List<MessageVO> messages = new ArrayList<MessageVO>();
    LayoutInflater inflater;
    Context context;

    public AppNoticeAdapter(Context con) {
        inflater = LayoutInflater.from(con);
        this.context = con;
    }

    /**
     * 更新数据
     */
    public void setMessages(List<MessageVO> data) {
        // Keeps the caller's list itself, not a copy, so later changes to that list appear on the
        // next redraw.
        messages = data;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end return null instead of throwing; for example, position 3 in a
        // three-item list returns null.
        return messages.size() - 1 >= position ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"SimpleDateFormat", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppNoticeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_app_notice, null);
            holder = new AppNoticeViewHolder();
            holder.icon  = (ImageView) convertView.findViewById(R.id.app_notic_item_imageview);
            holder.nameView = (TextView) convertView.findViewById(R.id.app_notic_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.app_notic_content);
            holder.unreadDot = (ImageView) convertView.findViewById(R.id.app_unread_num_red);
            holder.timeView = (TextView) convertView.findViewById(R.id.app_notice_time_textview);
            holder.moreButton = (ImageButton) convertView.findViewById(R.id.ibtn_more);
            convertView.setTag(holder);
        } else {
            holder = (AppNoticeViewHolder) convertView.getTag();
        }
        MessageVO message = (MessageVO) getItem(position);
        loadAvatar(holder.icon, message);
        holder.nameView.setText(message.getName());
        String content = toHalfWidth(message.getMsgContent());
        holder.contentView.setText(cleanText(content));
        String timeText = "";
        // A create time of zero or less leaves the time label empty; otherwise CTPTimeFormat
        // formats it relative to the current time, using format mode 4.
        if (message.getCreateTime() > 0) {
        	timeText = CTPTimeFormat.formatTime(message.getCreateTime(), System.currentTimeMillis(), 4);
        }
        holder.timeView.setText(timeText);
        // A status above zero hides the red dot; zero or a negative status shows the message as
        // unread.
        if(message.getStatus()>0) {
        	holder.unreadDot.setVisibility(View.GONE);
        } else {
        	holder.unreadDot.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private void loadAvatar(ImageView image, MessageVO vo) {
    	 // Resetting to the default icon first stops a recycled row from keeping the previous
    	 // message's image until displayAvatar sets a new one.
    	 image.setImageResource(R.drawable.appinform_default_icon);
        AvatarUtil.displayAvatar(3, JidUtil.getUserName(vo.getFromJID()), image);
    }

    //半角
    public static String toHalfWidth(String input) {
        // Maps full-width characters to ASCII: the ideographic space U+3000 becomes a plain space,
        // and U+FF01 to U+FF5E move down by 0xFEE0, so full-width 'Ａ' (U+FF21) becomes 'A'
        // (U+0041).
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] -= 0xfee0;
            }
        }
        return new String(c);
    }

    public static String cleanText(String text) {
        // Replaces full-width brackets, the exclamation mark and the colon with their ASCII forms,
        // then strips the corner quotes 『』 and trims the result, so '【通知】：『新』' becomes '[通知]:新'.
        String s = text.replaceAll("【", "[")
                .replaceAll("】", "]")
                .replaceAll("！","!")
                .replaceAll("：",":");
        String regEx = "[『』]";
        Pattern p = Pattern.compile(regEx);
        return p.matcher(s).replaceAll("").trim();
    }

    /**
     * Holds the row's child views; they are looked up once at inflation and reused through the
     * view tag.
     */
    class AppNoticeViewHolder {

    	ImageView icon;

    	ImageView unreadDot;

    	TextView nameView;

    	TextView contentView;

    	TextView timeView;

    	ImageButton moreButton;
    }
}
