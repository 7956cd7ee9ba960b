/*
 * Wraps a voice chat message for a list row. Binding sets the unread dot, the voice icon and the
 * duration, and starts a download into the MD5-named path when the file is missing: for incoming
 * messages always, for outgoing ones only at status 4 or more. Tapping a row that has a local file
 * marks it played and read, then posts UI_START_PLAY_VOICE_MESSAGE carrying the row's list
 * position. The public methods startAnimationDelayed and countLayouts start and stop the icon
 * animation, and the isPlaying and playStartTime fields let a rebind resume or reset it.
 */
package com.garvabex.eimcloud.sdk.ui.chat.item;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.RemoteException;
import android.view.View;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.model.MessageVO;
import com.garvabex.eim.framework.event.EventType;
import com.garvabex.eim.framework.event.UiEvent;
import com.garvabex.eim.framework.http.DownloadUtils;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.ToastUtils;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.ChatBaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.item.holder.VoiceViewHolder;

import java.util.Timer;

/**
 * 语音消息封装
 */

public class VoiceMessageItem extends ChatMessageItem {
    /**
     * True from startPlayAnimation until resetIconTask runs; onClick and bindViewHolder read it.
     */
    private boolean isPlaying = false;
    /**
     * Cleared when a play request is posted, set through setPlayOver, and returned by
     * cancelSendTimeout.
     */
    private boolean playOver = false;
    /**
     * Time in milliseconds when the animation started, plus the delay passed in; a rebind before
     * this moment restarts the animation with the remaining delay.
     */
    private long playStartTime = 0;

    /**
     * Audio is recognised only by the exact MIME strings audio/mp3 and audio/wav; a null or any
     * other type gives false.
     */
    public static boolean isAudioMessage(ChatMessageItem msg) {
        return "audio/mp3".equals(msg.getMessage().getMimeType()) || "audio/wav".equals(msg.getMessage().getMimeType());
    }

    public static boolean isAudioMessage(MessageVO msg) {
        return "audio/mp3".equals(msg.getMimeType()) || "audio/wav".equals(msg.getMimeType());
    }

    @Override
    protected int getLeftLayout() {
        return R.layout.chatting_item_msg_voice_left;
    }

    @Override
    public int getDataCount() {
        return 5;
    }

    @Override
    protected int getRightLayout() {
        return R.layout.chatting_item_msg_voice_right;
    }

    @Override
    protected ChatBaseViewHolder createViewHolder() {
        return new VoiceViewHolder();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String voicePath = FileUtils.getVoiceFilePath(message.getMd5());
        // Missing file: a toast is shown, the icon is hidden, and no play request is posted.
        if (!FileUtils.isFileExists(voicePath)) {
            ToastUtils.showShortToast(EimCloud.getContext().getString(R.string.msg_voice_notexist));
            setVoiceIconVisibility((VoiceViewHolder) holder, voicePath);
            return;
        }
        // If audio is already playing, the icon animation is reset first, and then the play
        // request is posted again.
        if (!isPlaying) {
            playVoice(voicePath);
        } else {
            countLayouts();
            playVoice(voicePath);
        }

    }

    private void playVoice(String voicePath) {
        // The message is marked played locally before the event is sent, so a rebind keeps the
        // unread dot hidden.
        message.setIsPlayed(1);
        if (holder != null) {
            ((VoiceViewHolder) holder).unreadImage.setVisibility(View.GONE);
        }
        // A request is sent only for a position of 0 or more, carried as a decimal string;
        // position 3 becomes "3".
        if (position >= 0) {
            playOver = false;
            UiEvent event = new UiEvent();
            event.setType(EventType.UI_START_PLAY_VOICE_MESSAGE);
            event.setResult(Integer.toString(position));
            EimCloud.getEventCenter().send2EventBus(event);
        }

        try {
            // The service is told the message was read; a RemoteException is only logged.
            EimCloud.getImService().getProxy().markMessageRead(this.getMessage().getMsgID());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the left or right animation drawable by message direction, starts it if it is an
     * AnimationDrawable, and records the start time offset by the delay. Without a holder nothing
     * changes, not even isPlaying.
     */
    private void startPlayAnimation(int animationTimeDelay) {
        if (holder != null) {
            ((VoiceViewHolder) holder).unreadImage.setVisibility(View.GONE);
            if (message.isComMsg()) {
                ((VoiceViewHolder) holder).animationImage2.setImageResource(R.drawable.voice_msg_playanimation_left);
            } else {
                ((VoiceViewHolder) holder).animationImage2
                        .setImageResource(R.drawable.voice_msg_playanimation_right);
            }

            if (((VoiceViewHolder) holder).animationImage2.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) ((VoiceViewHolder) holder).animationImage2
                        .getDrawable();
                animationDrawable.start();
            }
            isPlaying = true;
            playStartTime = System.currentTimeMillis() + animationTimeDelay;
        }
    }

    /**
     * Posts startPlayAnimation to the UI thread, and does nothing when no context is set.
     */
    public void startAnimationDelayed(final int animationTimeDelay) {
        if (context != null) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startPlayAnimation(animationTimeDelay);
                }
            });
        }
    }


    @Override
    protected void bindViewHolder(ChatBaseViewHolder vHolder) {
        VoiceViewHolder viewHolder = (VoiceViewHolder) vHolder;
        if (this.message.isComMsg()) {
            // Incoming messages show the unread dot unless they are played or their status is 1.
            if (this.message.getIsPlayed() == 1
                    || this.message.getStatus() == 1) {
                viewHolder.unreadImage.setVisibility(View.GONE);
            } else {
                viewHolder.unreadImage.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.unreadImage.setVisibility(View.GONE);
        }
        String voicePath = FileUtils.getVoiceFilePath(this.message.getMd5());
        this.setVoiceIconVisibility(viewHolder, voicePath);
        viewHolder.lengthText.setText(this.message.getDuration() + "''");
        if (this.message.isComMsg()) {
            if (!FileUtils.isFileExists(voicePath)) {// 如果文件不存在
                // For an incoming message, every bind starts a download while the file is missing.
                // Success marks the message as sending, shows the icon and, if it is still
                // unplayed, the unread dot.
                DownloadUtils.download(this.message.getMsgID(), this.message.getUrl(), voicePath, new DownloadUtils.DownloadListener() {
                    @Override
                    public void success(String id) {
                        VoiceMessageItem.this.markSending();
                        VoiceMessageItem.this.showVoiceIcon();
                        VoiceMessageItem.this.updateProgressOnUi();
                    }

                    @Override
                    public void failed(String errormsg) {
                        VoiceMessageItem.this.setSendFailed();
                    }

                    @Override
                    public void downloading(int progress) {
                    }

                }, this.message.getMode());
            }
        } else {
            // Outgoing messages download only at status 4 or more; in both branches a failure
            // marks the message failed.
            if (this.message.getStatus() >= 4 && !FileUtils.isFileExists(voicePath)) {
                DownloadUtils.download(this.message.getMsgID(), this.message.getUrl(), voicePath, new DownloadUtils.DownloadListener() {
                    @Override
                    public void success(String id) {
                        VoiceMessageItem.this.showVoiceIcon();
                    }

                    @Override
                    public void failed(String errorMsg) {
                        VoiceMessageItem.this.setSendFailed();
                    }

                    @Override
                    public void downloading(int progress) {
                    }

                }, this.message.getMode());
            }
            // Resume check for outgoing rows. If playStartTime is still ahead, the animation
            // restarts for the remaining time: started with delay 2000 and rebound 500 ms later,
            // it restarts with 1500. Otherwise the icon is reset.
            if (this.isPlaying) {
                if (System.currentTimeMillis() < playStartTime) {
                    startPlayAnimation((int) (playStartTime - System
                            .currentTimeMillis()));
                } else {
                    isPlaying = false;
                    countLayouts();
                }
            } else {
                countLayouts();
            }
        }
    }

    /**
     * Icon visibility depends only on whether the file exists.
     */
    private void setVoiceIconVisibility(VoiceViewHolder viewHolder, String voicePath) {
        if (!FileUtils.isFileExists(voicePath)) {
            viewHolder.animationImage2.setVisibility(View.GONE);
        } else {
            viewHolder.animationImage2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After a download, shows the unread dot on the UI thread if the message is still unplayed
     * (isPlayed 0).
     */
    private void updateProgressOnUi() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VoiceMessageItem.this.holder != null
                        && VoiceMessageItem.this.message.getIsPlayed() == 0) {
                    ((VoiceViewHolder) VoiceMessageItem.this.holder).unreadImage.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showVoiceIcon() {
        ((Activity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VoiceMessageItem.this.holder != null) {
                    ((VoiceViewHolder) VoiceMessageItem.this.holder).animationImage2.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts resetIconTask to the UI thread when a context is set; it is public and is also called
     * from onClick and bindViewHolder.
     */
    public void countLayouts() {
        if (context != null) {
            ((Activity) this.context).runOnUiThread(resetIconTask);
        }
    }

    /**
     * Clears isPlaying, stops any running AnimationDrawable and puts back the static left or right
     * icon; this one instance is reused for every post.
     */
    private Runnable resetIconTask = new Runnable() {
        @Override
        public void run() {
            VoiceMessageItem.this.isPlaying = false;
            if (VoiceMessageItem.this.holder != null) {
                if (((VoiceViewHolder) VoiceMessageItem.this.holder).animationImage2.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) ((VoiceViewHolder) VoiceMessageItem.this.holder).animationImage2
                            .getDrawable();
                    animationDrawable.stop();
                }
                if (VoiceMessageItem.this.message.isComMsg()) {
                    ((VoiceViewHolder) VoiceMessageItem.this.holder).animationImage2.setImageResource(R.drawable.voice_icon);
                } else {
                    ((VoiceViewHolder) VoiceMessageItem.this.holder).animationImage2.setImageResource(R.drawable.rvoice_icon);
                }
            }
        }
    };

    @Override
    public void scheduleSendTimeout(Timer timer) {
        //不需要发送超时逻辑
    }

    /**
     * Only returns playOver, which playVoice clears and setPlayOver sets.
     */
    public boolean cancelSendTimeout() {
        return playOver;
    }

    public void setPlayOver(boolean isPlayOver) {
        this.playOver = isPlayOver;
    }
}
