/*
 * Shows chat background choices as rows, each with an image and a check mark on the one in use.
 * Tapping an image marks it used and clears the others. For the system type it then saves the
 * choice in UserConfig. Otherwise it sets the background on the conversation through the IM proxy,
 * sends a SettingEvent and finishes the hosting activity with RESULT_OK. The list field is static,
 * so all instances share the last list given to any constructor.
 */
package com.garvabex.eimcloud.sdk.ui.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.ConversationVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.SettingEvent;
import com.garvabex.eim.framework.util.UserConfig;
import com.garvabex.eimcloud.sdk.ui.chat.model.ChatBgPhotoVO;
import com.garvabex.eimcloud.sdk.ui.chat.setting.SettingBackgroundActivity;

import java.util.List;

/**
 * 聊天背景图
 */
public class ChatBgImageAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Because this is static, each new adapter replaces the list read by every instance's getView
     * and click handlers.
     */
    private static List<ChatBgPhotoVO> mList = null;
    /**
     * Compared with SettingBackgroundActivity.TYPE_SYSTEM; any other value means a
     * per-conversation background.
     */
    private int mChatType;
    private ConversationVO mConversationVO;

    public ChatBgImageAdapter(Context context, int chatType, List<ChatBgPhotoVO> data, ConversationVO conversationVO) {
        this.mContext = context;
        this.mChatType = chatType;
        mList = data;
        mConversationVO = conversationVO;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * The body is empty, so calling it has no effect.
     */
    public void updateConversation(int localResID) {
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView, which reads mList without a check, is not
        // asked for rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChatBgPhotoVO chatBgPhotoVO = mList.get(position);

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_set_bg, null);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each item keeps the holder of the row it was last bound to, so the click handler can
        // hide the check marks on other rows directly.
        chatBgPhotoVO.setHolder(holder);

        // The image view and its click listener are set again on every bind; the listener captures
        // this row's position.
        holder.mBgImage = (ImageView) convertView.findViewById(R.id.bg_imageview);
        holder.mBgImage.setImageResource(chatBgPhotoVO.getResID());
        holder.mBgImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked item is looked up again from the shared list at click time.
                ChatBgPhotoVO chatBgPhotoVO = mList.get(position);
                for (ChatBgPhotoVO tempvo : mList) {
                    // Items are matched by resID, so any item sharing the clicked resID keeps its
                    // state. Every other used item is cleared and its check mark hidden at once.
                    if (tempvo.getResID()!= chatBgPhotoVO.getResID()){
                        if (tempvo.isUse()) {
                            tempvo.setUse(false);
                            if (tempvo.getHolder().selectedImageView != null) {
                                tempvo.getHolder().selectedImageView.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                chatBgPhotoVO.setUse(true);
                // The rebind makes getView show the check mark for the newly used item.
                notifyDataSetChanged();

                // The stored value is the localResID as a string, not the resID used for display.
                int localResID = chatBgPhotoVO.getLocalResID();

                // The system choice is only saved to preferences: no event is sent and the
                // activity stays open.
                if (mChatType == SettingBackgroundActivity.TYPE_SYSTEM) {

                    UserConfig.setString("SETTING_SYSTEM_CHAT_BG", String.valueOf(localResID));

                } else {
                    // Without a conversation, the click only changes the in-memory selection.
                    if (mConversationVO != null) {
                        try {
                            // If this call throws, no event is sent and the activity is not
                            // finished; the error is only logged.
                            EimCloud.getImService().getProxy()
                                    .setConversationBackground(mConversationVO.getConverId(), String.valueOf(localResID));

                            SettingEvent event = new SettingEvent();
                            event.setType(EventType.SETTING_CHAT_BACKGROUND_CHANGED);
                            event.setResult(mConversationVO.getConverId());
                            // The event carries the conversation id as its result and the
                            // localResID as its result code.
                            event.setResultCode(localResID);
                            EimCloud.getEventCenter().sendEvent(event);
                            ((Activity)mContext).setResult(Activity.RESULT_OK);
                            ((Activity)mContext).finish();
                        } catch (Exception e) {
                            Log.e("ChatBgImageAdapter", "Failed to change conversation background", e);
                        }
                    }
                }
            }
        });
        holder.bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_relativeLayout);
        holder.downloadImageView = (ImageView) convertView.findViewById(R.id.bottom_download);
        // The download button's listener does nothing.
        holder.downloadImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        holder.progressBar = (ProgressBar) convertView.findViewById(R.id.bg_down_progressbar);

        holder.selectedImageView = (ImageView) convertView.findViewById(R.id.use_bg_imageview);
        // The check mark follows isUse, so the redraw after a click shows only the new selection.
        holder.selectedImageView.setVisibility(chatBgPhotoVO.isUse() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView mBgImage;
        public RelativeLayout bottomLayout;
        public ImageView downloadImageView;
        public ImageView selectedImageView;
        public ProgressBar progressBar;

        public ViewHolder() {

        }
    }

}
