/*
 * Base for one chat-list row. A subclass supplies a view-type id, left and right layouts, a holder
 * and setValueToView; getView inflates or reuses the row, fills in the time, sender name, send
 * state and avatar, then hands off to the subclass. setMsg must run before getView, since isLeft
 * and every setter read msg. Clicks and long clicks on the row are turned into event-bus posts. An
 * outgoing message can get a timer through addSendingBarTimeout; that timer firing, or a call to
 * showFailed, sentSuccess or taskFailed, hides the progress bar on the UI thread, but only while
 * the holder's sendingBar is still tagged with this message.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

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
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.AtUserEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.AvatarClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.internalevent.MsgLongClickEvent;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户发送的消息的基类.
 */
public abstract class BaseMessage implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Delay in milliseconds passed to Timer.schedule, so 90 * 1000 gives 90 seconds.
     */
    protected static final long SENDINGBAR_TIMEOUT = 90 * 1000;

    protected static final String TAG = BaseMessage.class.getSimpleName();

    /**
     * Set from the inflater on every getView call; until then invisibleSendBar_updateDB does
     * nothing.
     */
    protected Context context;

    /**
     * Holder most recently bound by getView; the UI-thread runnable touches its sendingBar and
     * ivFailed.
     */
    protected BaseViewHolder currentHolder;

    protected int position = -1;

    /**
     * Scheduled at most once per object: cancelSendingBarTimeout cancels it but leaves the field
     * non-null, so a later addSendingBarTimeout schedules nothing more.
     */
    protected TimerTask task;

    private boolean isLeft;

    /**
     * Time of the last accepted avatar click; it starts at 0, so the first click always passes the
     * 2000 ms check.
     */
    private long oldTimeMillis;

    private boolean isShowTime;

    protected MessageVO msg;

    /**
     * 是否显示Time
     *
     * @return flag
     */
    public boolean isShowTime() {
        return isShowTime;
    }

    /**
     * 是否显示Time
     *
     * @param isShowTime isShowTime
     */
    public void setShowTime(boolean isShowTime) {
        this.isShowTime = isShowTime;
    }

    /**
     * 解绑监听事件
     */
    public void recycle() {
    }

    /**
     * 返回 view的类型
     *
     * @return view类型
     */
    public abstract int getMsgViewType();

    public MessageVO getMsg() {
        return msg;
    }

    /**
     * 得到左边的布局
     *
     * @return layout
     */
    protected abstract int getLeftTypeLayout();

    /**
     * 得到右边的布局
     *
     * @return layout
     */
    protected abstract int getRightTypeLayout();

    public void setMsg(MessageVO msg) {
        this.msg = msg;
        // Received messages go on the left, so the left/right choice follows the message rather
        // than the layout.
        isLeft = msg.isComMsg();
    }

    /**
     * Counts how many of the two layout ids are positive; getView uses the count to decide whether
     * the side matters.
     */
    private int getCountOfLayout() {
        int count = 0;
        int leftId = getLeftTypeLayout();
        if (leftId > 0) {
            count++;
        }

        int rightId = getRightTypeLayout();
        if (rightId > 0) {
            count++;
        }
        return count;
    }

    public int getItemViewType() {
        // Each message class takes two consecutive type ids: FileMessage returns 11, so its left
        // rows are type 11 and its right rows type 12.
        return isLeft ? (getMsgViewType()) : (getMsgViewType() + 1);
    }

    /**
     * 绑定数据到View上面
     *
     * @param vHolder holder
     */
    protected abstract void setValueToView(BaseViewHolder vHolder);

    /**
     * New rows are inflated with a null parent; reused rows get their holder back from the
     * tag_holder tag. Common fields are filled in before setValueToView, so a subclass can
     * override what they set.
     */
    public View getView(final int position, View convertView, LayoutInflater mInflater) {
        context = mInflater.getContext();

        BaseViewHolder viewHolder;
        if (convertView == null) {
            // When only one layout id is positive, the left layout is inflated for both sides.
            if (getCountOfLayout() == 1) {
                convertView = mInflater.inflate(getLeftTypeLayout(), null);
            } else {
                if (isLeft) {
                    convertView = mInflater.inflate(getLeftTypeLayout(), null);
                } else {
                    convertView = mInflater.inflate(getRightTypeLayout(), null);
                }
            }
            viewHolder = getViewHolder();
            viewHolder.boundBaseView(convertView);
            viewHolder.boundViewToHolder(convertView);
            // Stored with the view so that a recycled convertView skips inflation and lookups.
            convertView.setTag(R.id.tag_holder, viewHolder);
        } else {
            viewHolder = (BaseViewHolder) convertView.getTag(R.id.tag_holder);
        }

        // The holder may belong to a recycled row, so position and currentHolder are refreshed on
        // every bind.
        this.position = position;
        currentHolder = viewHolder;

        /** 设置公共属性 **/
        setTime(viewHolder);
        setName(viewHolder);
        setStateView(viewHolder);
        setUserHead(viewHolder);
        //ADD 中转点击事件
        viewHolder.parentlyt.setOnLongClickListener(this);
        viewHolder.parentlyt.setOnClickListener(this);
        if (viewHolder.ivUserHead != null) {
            viewHolder.ivUserHead.setOnClickListener(this);
            viewHolder.ivUserHead.setOnLongClickListener(this);
        }

        /** 设置自身属性 **/
        setValueToView(viewHolder);
        convertView.setTag(R.id.tag_msg, this);
        // The tag marks which message currently owns this bar; invisibleSendBar_updateDB compares
        // it before hiding anything.
        viewHolder.sendingBar.setTag(R.id.tag_msg, this);
        return convertView;
    }

    /**
     * 获取ViewHolder对象
     *
     * @return viewholder
     */
    protected abstract BaseViewHolder getViewHolder();

    public boolean isLeft() {
        return isLeft;
    }

    /**
     * Only outgoing messages show state. A status of 0 or below shows the progress bar. Status 3
     * or 1 shows the failed icon and hides the receipt texts. In CHAT conversations, status 9
     * shows "已送达" and status 8 shows the read time followed by " 已读".
     */
    protected void setStateView(BaseViewHolder viewHolder) {
        if (!msg.isComMsg() && msg.getStatus() <= 0) {
            viewHolder.sendingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.sendingBar.setVisibility(View.GONE);
            viewHolder.ivFailed.setVisibility(View.GONE);
        }

        // A status of 4 or higher hides the failed icon before the checks below.
        if (!msg.isComMsg() && msg.getStatus() >= 4) {
            if (viewHolder.ivFailed != null) {
                viewHolder.ivFailed.setVisibility(View.GONE);
            }
        }
        // These are the same two status values for which canResend returns true.
        if (!msg.isComMsg() && (msg.getStatus() == 3 || msg.getStatus() == 1)) {
            if (viewHolder.ivFailed != null) {
                viewHolder.ivFailed.setVisibility(View.VISIBLE);
            }
            if (viewHolder.tvSent2Server != null) {
                viewHolder.tvSent2Server.setVisibility(View.GONE);
            }
            if (viewHolder.tvSent2Target != null) {
                viewHolder.tvSent2Target.setVisibility(View.GONE);
            }
            if (viewHolder.tvTargetRead != null) {
                viewHolder.tvTargetRead.setVisibility(View.GONE);
            }
            if (viewHolder.waitReadedTextView != null) {
                viewHolder.waitReadedTextView.setVisibility(View.GONE);
            }

        } else {
            viewHolder.ivFailed.setVisibility(View.GONE);
            if (!msg.isComMsg()) {
                // Receipt text is used only in CHAT conversations; every other type hides it in
                // the branch below.
                if (msg.getChatType() == ConversationType.CHAT.ordinal()) {
                    if (msg.getStatus() == 9) {
                        if (viewHolder.waitReadedTextView != null) {
                            viewHolder.waitReadedTextView.setVisibility(View.VISIBLE);
                            viewHolder.waitReadedTextView.setText("已送达");
                        }
                        //隐藏掉实际显示送达，阅读信息，但不一定都是阅读完成时间
                        viewHolder.tvSent2Server.setVisibility(View.GONE);
                        viewHolder.tvTargetRead.setVisibility(View.GONE);
                    } else if (msg.getStatus() == 8) {
                        if (viewHolder.waitReadedTextView != null) {
                            viewHolder.waitReadedTextView.setVisibility(View.VISIBLE);
                            // For example, a read time of "10:05" shows as "10:05 已读".
                            viewHolder.waitReadedTextView.setText(msg.getReadTime() + " 已读");
                        }
                        //隐藏掉实际显示送达，阅读信息，但不一定都是阅读完成时间
                        viewHolder.tvSent2Server.setVisibility(View.GONE);
                        viewHolder.tvSent2Target.setVisibility(View.GONE);
                    } else {
                        // Any other outgoing CHAT status shows none of the receipt views.
                        if (viewHolder.waitReadedTextView != null) {
                            viewHolder.waitReadedTextView.setVisibility(View.GONE);
                        }
                        //隐藏掉实际显示送达，阅读信息，但不一定都是阅读完成时间
                        viewHolder.tvSent2Server.setVisibility(View.GONE);
                        viewHolder.tvSent2Target.setVisibility(View.GONE);
                        viewHolder.tvTargetRead.setVisibility(View.GONE);
                    }
                } else {
                    if (viewHolder.waitReadedTextView != null) {
                        viewHolder.waitReadedTextView.setVisibility(View.GONE);
                    }
                    //隐藏掉实际显示送达，阅读信息，但不一定都是阅读完成时间
                    viewHolder.tvSent2Server.setVisibility(View.GONE);
                    viewHolder.tvSent2Target.setVisibility(View.GONE);
                    viewHolder.tvTargetRead.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 设置名称
     *
     * @param viewHolder
     */
    protected void setName(BaseViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.tvUserHead != null) {
            // The sender name is shown only for received messages outside CHAT and PUBLIC_SERVICE
            // conversations. If the cache has no contact, the unknown-name string is shown and a
            // refresh is requested.
            if (msg.isComMsg()
                    && (msg.getChatType() != ConversationType.CHAT.ordinal()
                    && msg.getChatType() != ConversationType.PUBLIC_SERVICE.ordinal())) {
                viewHolder.tvUserHead.setVisibility(View.VISIBLE);
                AddressBookVO vo = AddressBookCache.getVO(msg.getFromJID());
                if (vo != null) {
                    viewHolder.tvUserHead.setText(vo.getName());
                } else {

                    viewHolder.tvUserHead.setText(EimCloud.getContext().getString(R.string.unknown));
                    // A "muc" or "group" marker found after index 0 of the JID selects the
                    // group-member account form; a match at index 0 falls through to the plain
                    // user name.
                    if (msg.getFromJID().indexOf("muc") > 0 || msg.getFromJID().indexOf("group") > 0) {

                        UnKnowManager.getInstance().refreshUser(JidUtil.getGroupUserAcount(msg.getFromJID()));
                    } else {
                        UnKnowManager.getInstance().refreshUser(JidUtil.getUserName(msg.getFromJID()));
                    }
                }
            } else {
                viewHolder.tvUserHead.setVisibility(View.GONE);
                viewHolder.tvUserHead.setText("");
            }
        }
    }

    /**
     * 设置时间
     *
     * @param viewHolder
     */
    protected void setTime(BaseViewHolder viewHolder) {
        if (isShowTime()) {
            viewHolder.tvSendTime.setVisibility(View.VISIBLE);
            Date date;
            try {
                // Any exception while building or formatting the date is only logged, leaving
                // whatever text the view already had.
                date = new Date(msg.getCreateTime());
                if (viewHolder.tvSendTime != null) {
                    viewHolder.tvSendTime.setText(TimeFormater.simpleFormat.format(date));
                }
            } catch (Exception e) {
                Log.e(TAG, "msg.getCreateTime() format error");
            }
        } else {
            if (viewHolder.tvSendTime != null) {
                viewHolder.tvSendTime.setVisibility(View.GONE);
            }
        }
    }

    protected void setUserHead(BaseViewHolder viewHolder) {
        //设置头像，可以进行扩展
        if (msg.isComMsg() && msg.getChatType() == ConversationType.PUBLIC_SERVICE.ordinal()) {
            // Received public-service messages use the display JID and avatar mode 1; all other
            // messages use the user name with mode 0.
            String avatarKey = JidUtil.getDisplayJID(msg.getFromJID());
            // The default image is set first, so a reused row does not show the previous sender's
            // avatar while the new one loads.
            viewHolder.ivUserHead.setImageResource(R.drawable.pubservice_default);
            AvatarUtil.displayAvatar(1, avatarKey, viewHolder.ivUserHead);
        } else {
            String avatarKey = JidUtil.getUserName(msg.getFromJID());
            viewHolder.ivUserHead.setImageResource(R.drawable.person_default);

            AvatarUtil.displayAvatar(0, avatarKey, viewHolder.ivUserHead);

        }
    }

    /**
     * Sets status 3, which makes canResend true, then hides the bar and cancels any pending
     * timeout.
     */
    public void showFailed() {
        msg.setStatus(3);
        cancelSendingBarTimeout();
    }

    /**
     * 任务成功完成
     */
    public void sentSuccess() {
        // Only hides the bar and cancels the timeout; the status is left unchanged.
        cancelSendingBarTimeout();
    }

    protected void taskFailed() {
        msg.setStatus(3);
        cancelSendingBarTimeout();
    }

    /**
     * 任务成功
     */
    protected void taskSuccess() {
        // Statuses 4, 6 and 8 are kept. Any other status becomes 2: for example, 0 becomes 2,
        // while 8 stays 8.
        if (msg.getStatus() != 4 && msg.getStatus() != 6
                && msg.getStatus() != 8) {
            msg.setStatus(2);
        }
    }

    public static int getMSG_TYPE_COUNT() {
        return 21;
    }

    /**
     * Schedules only for an outgoing message with status 0, only when no task exists yet and only
     * when a timer is given.
     */
    public void addSendingBarTimeout(Timer timer) {
        if (timer != null
                && task == null && !msg.isComMsg() && msg.getStatus() == 0) {
            // On expiry the status becomes 3 and the bar is hidden, so the failed icon can appear.
            task = new TimerTask() {
                public void run() {
                    msg.setStatus(3);
                    invisibleSendBar_updateDB();
                }
            };
            timer.schedule(task, SENDINGBAR_TIMEOUT);
        }
    }

    /**
     * Hides the bar before cancelling; cancelling a task that has already run has no further
     * effect.
     */
    private void cancelSendingBarTimeout() {
        invisibleSendBar_updateDB();
        // 先判断任务队列是否执行
        if (task != null) {
            Log.i(TAG, "cancel send progressBar invisible:" + msg.getMsgID());
            task.cancel();
        }
    }

    private void invisibleSendBar_updateDB() {
        // UI changes must run on the main thread, and a Timer callback runs on the timer's own
        // thread, so the change is posted through the Activity.
        if (context != null && context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Stops if the row has been rebound to another message since this one was
                    // shown.
                    if (currentHolder.sendingBar.getTag(R.id.tag_msg) != BaseMessage.this) {
                        return;
                    }
                    // 在界面剔除进度条,并显示失败标志
                    currentHolder.sendingBar.setVisibility(View.GONE);
                    // The failed icon appears only when canResend holds, for example after status
                    // 3 is set on expiry.
                    if (!msg.isComMsg() && canResend()) {
                        currentHolder.ivFailed.setVisibility(View.VISIBLE);
                    } else {
                        currentHolder.ivFailed.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Other view ids are handled only in subclasses, which call this first.
        if (i == R.id.iv_userhead) {
            //只响应左边的点击事件
            if (isLeft && System.currentTimeMillis() - oldTimeMillis > 2000
               &&msg.getChatType()!=ConversationType.PUBLIC_SERVICE.ordinal()) {
                //发送点击头像的点击事件,以便响应
                EimCloud.getEventCenter().send2EventBus(new AvatarClickEvent(msg));
                // Further avatar clicks within the next 2000 ms are ignored; for example, clicks
                // at 0 ms and 2100 ms both post, but one at 1500 ms does not.
                oldTimeMillis = System.currentTimeMillis();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        boolean flag = false;
        int id = v.getId();
        if (id == R.id.iv_userhead) {
            // Returns true only when an @ event is posted for a sender that has a cached contact.
            if (msg.getFromMe() != 1) {
                AddressBookVO vo = AddressBookCache.getVO(msg.getFromJID());
                //发送@
                if (vo != null) {
                    EimCloud.getEventCenter().send2EventBus(new AtUserEvent(vo.getName()));
                    flag = true;
                }
            }
        } else {
            // Any view other than the avatar posts the generic long-click event. The method then
            // returns false, which leaves the long press unconsumed.
            EimCloud.getEventCenter().send2EventBus(new MsgLongClickEvent(msg));
        }
        return flag;
    }

    /**
     * 消息是否可以重发
     *
     * @return 判断flag
     */
    public boolean canResend() {
        // True for status 3, which the failure paths set, and for status 1.
        return msg.getStatus() == 3 || msg.getStatus() == 1;
    }
}
