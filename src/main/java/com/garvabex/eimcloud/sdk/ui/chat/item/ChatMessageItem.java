/*
 * Base for one row of the chat list: it inflates and binds a row view, shows the sending state of
 * the message, and turns taps and long presses into event-bus events. setMessage must be called
 * first, since getView and every update read message and isComMsg. getView picks the incoming or
 * outgoing layout, creates or reuses the subclass's view holder, and takes the holder from the
 * item bound to that view before. It then refreshes time, name, status and avatar and hands over
 * to bindViewHolder. Sending state lives in the message's integer status; a timer task marks a
 * stalled outgoing message failed, and updateProgressOnUi redraws it on the UI thread.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.AddressBookCache;
import com.garvabex.eim.framework.db.model.AddressBookVO;
import com.garvabex.eim.framework.db.model.ConversationType;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.image.AvatarUtil;
import com.garvabex.eim.framework.unknow.UnKnowManager;
import com.garvabex.eim.framework.util.JidUtil;
import com.garvabex.eim.framework.util.TimeFormater;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.AvatarClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.ChatNameEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MessageLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 消息项父类 <p>
 */
public abstract class ChatMessageItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 90 * 1000 = 90,000 ms that an outgoing message may stay at status 0 before the timeout task
     * marks it failed.
     */
    protected static final long TIMEOUT_MS = 90 * 1000;

    protected static final String TAG = ChatMessageItem.class.getSimpleName();

    /**
     * List position passed to the latest getView; -1 before the first bind.
     */
    protected int position = -1;
    /**
     * Taken from the inflater in getView and null before that; updateProgressOnUi posts to the UI
     * only when it is an Activity.
     */
    protected Context context;
    protected MessageVO message;
    private boolean showTime;
    /**
     * Copy of message.isComMsg() taken in setMessage; it chooses the layout in getView and the
     * result of getCount.
     */
    private boolean isComMsg;

    public boolean isShowTime() {
        return showTime;
    }

    /**
     * 设置 是否显示时间 <p>
     * 
     * @param isShowTime
     */
    public void setShowTime(boolean isShowTime) {
        this.showTime = isShowTime;
    }

    /**
     * Pending timeout task; nothing in this class sets it back to null, so scheduleSendTimeout
     * arms at most one task per item.
     */
    protected TimerTask sendTimer;

    /**
     * Empty hook; subclasses that hold resources override it, as AppMessageItem does for its cover
     * Bitmap.
     */
    public void release() {

    }

    /**
     * Counts how many of the two layout ids are positive, from 0 to 2; getView treats a count of 1
     * by inflating the left layout for both directions.
     */
    private int countLayouts() {
        int count = 0;
        int leftTypeLayout = getLeftLayout();
        if (leftTypeLayout > 0) {
            count++;
        }
        int rightTypeLayout = getRightLayout();
        if (rightTypeLayout > 0) {
            count++;
        }
        return count;
    }

    /**
     * 获取数据数量 <p>
     */
    public int getCount() {
        // Outgoing messages report one more than the subclass's data count. Example:
        // getDataCount() of 2 gives 2 for an incoming message and 3 for an outgoing one.
        return isComMsg ? getDataCount() : getDataCount() + 1;
    }

    public MessageVO getMessage() {
        return message;
    }

    public View getView(int position, View convertView, LayoutInflater mInflater) {

        // Captured on every call, so later UI work uses the context of the list that is currently
        // showing the row.
        context = mInflater.getContext();

        ChatBaseViewHolder viewHolder;
        // A fresh view is inflated with no parent, and its holder is built once and cached under
        // tag_holder; recycled views reuse that holder.
        if (convertView == null) {
            // Example: with both layout ids positive, an incoming message gets the left layout and
            // an outgoing one the right.
            if (countLayouts() == 1) {
                convertView = mInflater.inflate(getLeftLayout(), null);
            } else {
                if (isComMsg) {
                    convertView = mInflater.inflate(getLeftLayout(), null);
                } else {
                    convertView = mInflater.inflate(getRightLayout(), null);
                }
            }
            viewHolder = createViewHolder();
            // Common views are bound before the subclass-specific ones in bindViews.
            viewHolder.initCommonViews(convertView);

            viewHolder.bindViews(convertView);

            convertView.setTag(R.id.tag_holder, viewHolder);
        } else {
            viewHolder = (ChatBaseViewHolder) convertView.getTag(R.id.tag_holder);
        }

        // tag_msg names the item last bound to this view. If that is another item still pointing
        // at the same holder, its reference is cleared, so its timer callbacks and updateState
        // stop drawing on a row that now shows this message.
        Object previousItem = convertView.getTag(R.id.tag_msg);
        if (previousItem instanceof ChatMessageItem && previousItem != this
                && ((ChatMessageItem) previousItem).holder == viewHolder) {
            ((ChatMessageItem) previousItem).holder = null;
        }
        this.position = position;
        // From here on this item owns the holder until another item rebinds the view.
        holder = viewHolder;
        // 添加time
        updateTimeView(viewHolder);
        // 添加name
        updateNameView(viewHolder);
        // 添加状态
        updateStatusViews(viewHolder);

        // 添加头像
        updateAvatar(viewHolder);

        // The whole row and the avatar share this item as click and long-click listener; onClick
        // and onLongClick tell them apart by view id.
        viewHolder.parentLayout.setOnLongClickListener(this);
        viewHolder.parentLayout.setOnClickListener(this);
        if (viewHolder.userHeadImage != null) {
            viewHolder.userHeadImage.setOnClickListener(this);
            viewHolder.userHeadImage.setOnLongClickListener(this);
        }

        // Subclass binding runs last, after the shared parts, so it can override anything set
        // above.
        bindViewHolder(viewHolder);
        // 初始化view完成

        convertView.setTag(R.id.tag_msg, this);
        return convertView;
    }

    protected abstract int getRightLayout();

    public abstract int getDataCount();

    protected abstract int getLeftLayout();

    public boolean isComMsg() {
        return isComMsg;
    }

    protected abstract void bindViewHolder(ChatBaseViewHolder viewHolder);

    protected abstract ChatBaseViewHolder createViewHolder();

    protected ChatBaseViewHolder holder;

    /**
     * 刷新信息状态 <p>
     * 
     * @param viewHolder
     */
    protected void updateStatusViews(ChatBaseViewHolder viewHolder) {
        // An outgoing message at status 0 or below shows the spinner; every other case hides both
        // the spinner and the failed icon here.
        if (!message.isComMsg() && message.getStatus() <= 0) {
            viewHolder.sendingProgress.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendingProgress.setVisibility(View.GONE);
            viewHolder.failedImage.setVisibility(View.GONE);
        }

        if (!message.isComMsg()) {
            if (message.getStatus() >= 4 && viewHolder.failedImage != null) {
                viewHolder.failedImage.setVisibility(View.GONE);
            }
        }
        // 发送失败 显示错误图标
        if (!message.isComMsg() && (message.getStatus() == 3 || message.getStatus() == 1)) {
            if (viewHolder.failedImage != null) {
                viewHolder.failedImage.setVisibility(View.VISIBLE);
            }
            if (viewHolder.sentToServerText != null) {
                viewHolder.sentToServerText.setVisibility(View.GONE);
            }
            if (viewHolder.sentToTargetText != null) {
                viewHolder.sentToTargetText.setVisibility(View.GONE);
            }
            if (viewHolder.targetReadText != null) {
                viewHolder.targetReadText.setVisibility(View.GONE);

            }
            if (viewHolder.waitReadText != null) {
                viewHolder.waitReadText.setVisibility(View.GONE);

            }
        } else {
            // Not failed: only outgoing single-chat messages get a receipt label, and only for
            // status 9 or 8. The spinner state set above is left as it was.
            viewHolder.failedImage.setVisibility(View.GONE);

            if (!message.isComMsg()) {
                // 单聊
                if (message.getChatType() == ConversationType.CHAT.ordinal()) {
                    if (message.getStatus() == 9) {// 已送达
                        if (viewHolder.waitReadText != null) {
                            viewHolder.waitReadText.setVisibility(View.VISIBLE);
                            viewHolder.waitReadText.setText("已送达");
                        }
                        viewHolder.sentToServerText.setVisibility(View.GONE);
                        viewHolder.targetReadText.setVisibility(View.GONE);
                    } else if (message.getStatus() == 8) {
                        if (viewHolder.waitReadText != null) {
                            viewHolder.waitReadText.setVisibility(View.VISIBLE);
                            // The read time is put in front of the label as the message returns
                            // it, e.g. a readTime of "10:30" shows "10:30 已读".
                            viewHolder.waitReadText.setText(message.getReadTime()+" 已读");
                        }

                        viewHolder.sentToServerText.setVisibility(View.GONE);
                        viewHolder.sentToTargetText.setVisibility(View.GONE);
                    } else {
                        // 发送成功

                        if (viewHolder.waitReadText != null) {
                            // Any other status hides every receipt label.
                            viewHolder.waitReadText.setVisibility(View.GONE);
                        }
                        viewHolder.sentToServerText.setVisibility(View.GONE);
                        viewHolder.sentToTargetText.setVisibility(View.GONE);
                        viewHolder.targetReadText.setVisibility(View.GONE);
                    }
                }
                // 群聊
                else {
                    // 发送成功

                    if (viewHolder.waitReadText != null) {
                        // Group chats never show receipt labels.
                        viewHolder.waitReadText.setVisibility(View.GONE);
                    }
                    viewHolder.sentToServerText.setVisibility(View.GONE);
                    viewHolder.sentToTargetText.setVisibility(View.GONE);
                    viewHolder.targetReadText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 设置 消息 <p>
     * 
     * @param msg
     */
    public void setMessage(MessageVO msg) {
        // Must run before getView, since binding reads message and isComMsg.
        message = msg;
        isComMsg = msg.isComMsg();
    }

    /**
     * 刷新名称 <p>
     */
    protected void updateNameView(ChatBaseViewHolder holder) {
        // Only rows whose layout has a name label are handled.
        if (holder != null && holder.userHeadText != null) {
            // Names are hidden for outgoing, single-chat and public-service messages; only
            // incoming messages of other chat types show the sender name.
            if (!message.isComMsg() || message.getChatType() == ConversationType.CHAT.ordinal() || message.getChatType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
                holder.userHeadText.setVisibility(View.GONE);
                holder.userHeadText.setText("");
                AddressBookVO vo = AddressBookCache.getVO(message.getFromJID());
                if (vo == null) {
                    // The name is not shown, but an unknown sender is still passed to
                    // UnKnowManager.
                    UnKnowManager.getInstance().checkUnknow(JidUtil.getUserName(message.getFromJID()));
                }
            } else {

                holder.userHeadText.setVisibility(View.VISIBLE);
                AddressBookVO vo = AddressBookCache.getVO(message.getFromJID());
                if (vo != null) {
                    holder.userHeadText.setText(vo.getName());
                } else {
                    holder.userHeadText.setText(EimCloud.getContext().getString(R.string.unknown));
                    // indexOf > 0 means the text occurs after the first character. Such JIDs are
                    // resolved with the group account helper, all others with the plain user name.
                    if (message.getFromJID().indexOf("muc") > 0 || message.getFromJID().indexOf("group") > 0) {
                        UnKnowManager.getInstance().refreshUser(JidUtil.getGroupUserAcount(message.getFromJID()));
                    } else {
                        UnKnowManager.getInstance().refreshUser(JidUtil.getUserName(message.getFromJID()));
                    }
                }
            }
        }
    }

    /**
     * 刷新时间 <p>
     * 
     * @param holder
     */
    protected void updateTimeView(ChatBaseViewHolder holder) {
        if (isShowTime()) {
            holder.sendTimeText.setVisibility(View.VISIBLE);
            try {
                // getCreateTime is used as milliseconds for Date; a formatting error is logged and
                // leaves the previous text in the label.
                Date date = new Date(message.getCreateTime());
                if (holder.sendTimeText != null) {
                    holder.sendTimeText.setText(TimeFormater.simpleFormat.format(date));
                }
            } catch (Exception e) {
                Log.e(TAG, "msg.getCreateTime() format error");
            }

        } else {
            if (holder.sendTimeText != null) {
                holder.sendTimeText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新头像 <p>
     * 
     * @param holder
     */
    protected void updateAvatar(ChatBaseViewHolder holder) {
        String avatarKey;

        // Incoming public-service messages use the display JID and avatar kind 1; everything else
        // uses the user name and kind 0.
        if (message.isComMsg() && message.getChatType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
            avatarKey = JidUtil.getDisplayJID(message.getFromJID());
            // The default image is set first, replacing any avatar that a recycled row still
            // shows.
            holder.userHeadImage.setImageResource(R.drawable.pubservice_default);
            AvatarUtil.displayAvatar(1, avatarKey, holder.userHeadImage);
        } else {
            avatarKey = JidUtil.getUserName(message.getFromJID());
            holder.userHeadImage.setImageResource(R.drawable.person_default);
            AvatarUtil.displayAvatar(0, avatarKey, holder.userHeadImage);
        }
    }

    /**
     * Sets status 3, then cancelSendTimeout refreshes the row and cancels any pending timeout;
     * setSendFailed does the same for subclasses.
     */
    public void markSendFailed() {
        message.setStatus(3);
        cancelSendTimeout();
    }

    /**
     * Only cancels the timeout and refreshes the row; the status is unchanged.
     */
    public void cancelSending() {
        cancelSendTimeout();
    }

    protected void setSendFailed() {
        message.setStatus(3);
        cancelSendTimeout();
    }

    protected void markSending() {
        // Statuses 4, 6 and 8 are kept and any other status becomes 2. Example: 0 becomes 2, while
        // 8 stays 8.
        if (message.getStatus() != 4 && message.getStatus() != 6 && message.getStatus() != 8) {
            message.setStatus(2);
        }
    }

    // 消息项的视图类型总数
    public static int getViewTypeCount() {
        // A fixed number, not derived from the subclasses.
        return 21;
    }

    /**
     * 发送超时 <p>
     * 
     * @param timer
     */
    public void scheduleSendTimeout(Timer timer) {
        // Returns without scheduling when no timer is given, when a task already exists, or when
        // the message is incoming or not at status 0.
        if (timer == null) {
            return;
        }
        if (sendTimer != null) {
            return;
        }
        if (!message.isComMsg() && message.getStatus() == 0) {
            sendTimer = new TimerTask() {
                @Override
                public void run() {
                    message.setStatus(3);
                    updateProgressOnUi();
                }
            };
            timer.schedule(sendTimer, TIMEOUT_MS);
        }
    }

    private void cancelSendTimeout() {
        // The UI refresh is posted before the task is cancelled, so it happens even when no timer
        // was scheduled.
        updateProgressOnUi();
        if (sendTimer != null) {
            Log.i(TAG, "cancel send progressBar invisible:" + message.getMsgID());

            sendTimer.cancel();

        }
    }

    private void updateProgressOnUi() {

        // Without an Activity context, as before the first getView, nothing is redrawn.
        if (context != null && (context instanceof Activity)) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null holder means the row was never shown or was taken over by another
                    // item in getView.
                    if (holder == null) {
                        return;
                    }
                    holder.sendingProgress.setVisibility(View.GONE);
                    // 发送发生异常 显示发送标记
                    if (!message.isComMsg()) {
                        // Any outgoing message gets the failed icon here, whatever its status.
                        holder.failedImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.failedImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * 点击消息项 <p>
     */
    @Override
    public void onClick(View v) {
        // Only the avatar reacts here; row clicks are left to subclasses.
        if (v.getId() == R.id.iv_userhead) {
            // Taps within 2000 ms of the last sent event are ignored, and lastClickTime starts at
            // 0, so the first tap passes. Example: an event sent at 0 ms, a tap at 1500 ms is
            // ignored and a tap at 2500 ms is sent.
            if (isComMsg && System.currentTimeMillis() - lastClickTime > 2000) {
                if (message.getChatType() != ConversationType.PUBLIC_SERVICE.ordinal()) {
                    EimCloud.getEventCenter().send2EventBus(new AvatarClickEvent(message));
                    lastClickTime = System.currentTimeMillis();
                }
            }
        }
    }

    private long lastClickTime;

    @Override
    public boolean onLongClick(View v) {

        boolean flag = false;
        if (v.getId() == R.id.iv_userhead) {
            // 发送给自己的
            if (message.getFromMe() != 1) {
                // The event is posted, and the long press consumed, only when the sender is in the
                // address book.
                AddressBookVO vo = AddressBookCache.getVO(message.getFromJID());
                if (vo != null) {
                    EimCloud.getEventCenter().send2EventBus(new ChatNameEvent(vo.getName()));
                    flag = true;
                }
            }
        } else {
            // 长按消息
            EimCloud.getEventCenter().send2EventBus(new MessageLongClickEvent(message));
        }
        // A long press on the message posts its event but returns false, so the long press is not
        // consumed.
        return flag;
    }

    /**
     * 按消息当前的状态刷新状态视图，须在主线程调用
     */
    public void updateState() {
        // Skipped when this item currently owns no row.
        if (holder != null) {
            updateStatusViews(holder);
        }
    }

    public boolean isSendFailed() {
        // The same statuses that updateStatusViews draws as failed.
        return message.getStatus() == 3 || message.getStatus() == 1;
    }
}
