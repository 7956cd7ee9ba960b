package com.garvabex.eimcloud.sdk.ui.conversation.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eimcloud.emojiemotion.EmojiHandler;
import com.garvabex.eimcloud.views.DefaultEmotionAdapter;

import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garvabex.plugin.CTPTimeFormat;

/**
 * 会话列表：头像、名称、最后一条消息（表情显示为图片）、时间和未读数
 */
public class ConversationListAdapter extends BaseAdapter {

    protected Context context;

    private LayoutInflater inflater;

    private List<ConversationVO> conversations;

    public ConversationListAdapter(Context context, List<ConversationVO> conversations) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.conversations = conversations;
    }

    public void setConversations(List<ConversationVO> conversations) {
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(conversations.get(position), convertView, parent);
    }

    /**
     * 绑定一条会话，convertView为null时新建
     */
    public View bindView(ConversationVO vo, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_meconversation, parent, false);
            holder = new ViewHolder();
            holder.headImage = (ImageView) convertView.findViewById(R.id.conver_head_imageview);
            holder.unreadCount = (TextView) convertView.findViewById(R.id.conver_unread_num);
            holder.unreadDot = (ImageView) convertView.findViewById(R.id.conver_unread_num_red);
            holder.nameText = (TextView) convertView.findViewById(R.id.conver_name_textview);
            holder.contentText = (TextView) convertView.findViewById(R.id.conver_content_textview);
            holder.timeText = (TextView) convertView.findViewById(R.id.conver_time_textview);
            holder.subscriptIcon = (ImageView) convertView.findViewById(R.id.sub_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setAvatar(holder.headImage, vo);
        holder.nameText.setText(vo.getDisplayUserName());
        String content = vo.getLastMsgContent() == null ? "" : vo.getLastMsgContent();
        holder.contentText.setText(parseEmotions(context, content, DefaultEmotionAdapter.EMOTION_REX));
        holder.timeText.setText(vo.getLastModifyTime() > 0
                ? CTPTimeFormat.formatTime(vo.getLastModifyTime(), System.currentTimeMillis(), CTPTimeFormat.MODE_RELATIVE)
                : "");
        holder.unreadDot.setVisibility(View.GONE);
        holder.subscriptIcon.setVisibility(View.GONE);
        int unread = vo.getUnreadMsgCount();
        if (unread > 0) {
            holder.unreadCount.setBackgroundResource(R.drawable.round_num);
            holder.unreadCount.setText(unread < 100 ? String.valueOf(unread) : "99+");
            holder.unreadCount.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCount.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 按会话类型显示默认头像，再加载真实头像
     */
    private void setAvatar(ImageView image, ConversationVO vo) {
        if (vo.getConverType() == ConversationType.CHAT.ordinal()) {
            image.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(AvatarUtil.TYPE_USER, vo.getConverId(), image);
        } else if (vo.getConverType() == ConversationType.GROUP_CHAT.ordinal()) {
            image.setImageResource(R.drawable.room_default);
            AvatarUtil.displayAvatar(AvatarUtil.TYPE_GROUP, vo.getConverId(), image);
        } else if (vo.getConverType() == ConversationType.MUC_CHAT.ordinal()) {
            image.setImageResource(R.drawable.group_chat_default);
        } else if (vo.getConverType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
            image.setImageResource(R.drawable.pubservice_default);
            AvatarUtil.displayAvatar(AvatarUtil.TYPE_PUBLISH, vo.getConverId(), image);
        } else {
            image.setImageResource(R.drawable.appnotify);
        }
    }

    /**
     * 文本中匹配pattern的表情标记（如"[微笑]"、"[U+1f600]"）显示为表情图片，不认识的标记保持原样
     */
    public SpannableString parseEmotions(Context context, String content, String pattern) {
        SpannableString spannable = new SpannableString(content);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        while (matcher.find()) {
            String key = matcher.group();
            String name = key.substring(1, key.length() - 1);
            Drawable drawable = null;
            if (name.startsWith("U+")) {
                try {
                    int resId = EmojiHandler.getEmojiResource(Integer.parseInt(name.substring(2), 16));
                    if (resId != 0) {
                        drawable = context.getResources().getDrawable(resId);
                    }
                } catch (NumberFormatException e) {
                    // 不是表情码
                }
            } else if (DefaultEmotionAdapter.explainsMap != null && DefaultEmotionAdapter.explainsMap.containsKey(name)) {
                Bitmap bitmap = loadEmotion(context, DefaultEmotionAdapter.explainsMap.get(name));
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 表情图片，先取缓存，没有时从assets读取并缓存
     */
    private static Bitmap loadEmotion(Context context, int index) {
        Bitmap bitmap = DefaultEmotionAdapter.emotionsMap.get(index);
        if (bitmap == null || bitmap.isRecycled()) {
            try {
                InputStream in = context.getAssets().open("emotion/" + index + "@2x.png");
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
                if (bitmap != null) {
                    DefaultEmotionAdapter.emotionsMap.put(index, bitmap);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return bitmap;
    }

    static class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView unreadCount;
        ImageView subscriptIcon;
        ImageView unreadDot;
    }
}
