/*
 * Renders a chat row for a voice message, showing duration, an unread dot and a speaker icon, and
 * downloads the audio file when it is missing. A click marks the message played and read and sends
 * a start-play event carrying the row position, which another component handles. The animation is
 * driven from outside through playAnimationOnUiThread with a duration; this sets isPlaying and
 * stopPlayTick. setValueToView uses those two fields to resume or stop the animation when a row is
 * rebound, and stopAnimation restores the static icon. isPlayOver is reset when play starts and is
 * otherwise changed only through setPlayOver.
 */
package com.garvabex.eimcloud.sdk.ui.chat.messagetemplate;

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
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.BaseViewHolder;
import com.garvabex.eimcloud.sdk.ui.chat.messagetemplate.viewholder.VoiceViewHolder;

import java.util.Timer;

/**
 *语音消息
 */
public class VoiceMessage extends BaseMessage {

    /**
     * True from playAnimation until stopAnimationRunnable runs, or until a rebind finds the end
     * time has passed.
     */
    private boolean isPlaying = false;

    private boolean isPlayOver = false;

    /**
     * Wall-clock milliseconds at which the current animation should end; rebinding compares the
     * current time against it.
     */
    private long stopPlayTick = 0L;

    /**
     * True only for a MIME type of exactly audio/mp3 or audio/wav; any other value, null included,
     * gives false.
     */
    public static boolean isMutilMedia(BaseMessage msg) {

        return "audio/mp3".equals(msg.getMsg().getMimeType()) || "audio/wav".equals(msg.getMsg().getMimeType());
    }

    public static boolean isMutilMedia(MessageVO msg) {
        return "audio/mp3".equals(msg.getMimeType()) || "audio/wav".equals(msg.getMimeType());
    }

    /**
     * 停止动画
     */
    private Runnable stopAnimationRunnable = new Runnable() {
        
        @Override
        public void run() {
            isPlaying = false;
            if (currentHolder != null) {
                // Only an AnimationDrawable is stopped; a static icon already in place skips this
                // step.
                if (((VoiceViewHolder) currentHolder).tvImage.getDrawable() instanceof AnimationDrawable) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) ((VoiceViewHolder) currentHolder).tvImage
                            .getDrawable();
                    animationDrawable.stop();
                }
                // Incoming messages get voice_icon and outgoing ones get rvoice_icon, matching the
                // left and right layouts.
                if (msg.isComMsg()) {
                    ((VoiceViewHolder) currentHolder).tvImage.setImageResource(R.drawable.voice_icon);
                } else {
                    ((VoiceViewHolder) currentHolder).tvImage.setImageResource(R.drawable.rvoice_icon);
                }
            }

        }
    };

    @Override
    protected int getLeftTypeLayout() {
        return R.layout.chatting_item_msg_voice_left;
    }

    @Override
    public int getMsgViewType() {
        return 5;
    }

    @Override
    protected int getRightTypeLayout() {
        return R.layout.chatting_item_msg_voice_right;
    }

    @Override
    protected BaseViewHolder getViewHolder() {
        return new VoiceViewHolder();
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);

        String voicePath = FileUtils.getVoiceFilePath(msg.getMd5());

        // A missing file shows a toast, and setVoiceImage hides the speaker icon because nothing
        // can be played.
        if (!FileUtils.isFileExists(voicePath)) {
            ToastUtils.showShortToast(EimCloud.getContext().getString(R.string.msg_voice_notexist));
            // 文件不存在播放不了隐藏图片
            setVoiceImage((VoiceViewHolder) currentHolder, voicePath);
        } else {
            if (!isPlaying) {
                playVoice(voicePath);
            } else {
                // A click while playing stops the current animation first and then sends a new
                // play request for the same path.
                stopAnimation();
                playVoice(voicePath);
            }
        }

    }

    private void playVoice(String voicePath) {

        // Setting played before the service call keeps the unread dot hidden on later binds, even
        // if marking as read fails.
        msg.setIsPlayed(1);

        if (null != currentHolder) {
            ((VoiceViewHolder) currentHolder).ivUnRead.setVisibility(View.GONE);
        }

        //通知UI层播放语音文件
        if (position >= 0) {
            // The start-play event is sent only for a non-negative position, passed as a string,
            // e.g. 3 becomes "3", so the receiver can find the row.
            isPlayOver = false;
            UiEvent event = new UiEvent();
            event.setType(EventType.UI_START_PLAY_VOICE_MESSAGE);
            event.setResult(Integer.toString(position));
            EimCloud.getEventCenter().send2EventBus(event);
        }
        //设置为已读状态
        try {
            // A RemoteException is only printed; the local played flag stays set.
            EimCloud.getImService().getProxy().markMessageRead(getMsg().getMsgID());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * @param animationTimeDelay 
     */
    private void playAnimation(int animationTimeDelay) {

        //声音动画
        if (null != currentHolder) {
            ((VoiceViewHolder) currentHolder).ivUnRead.setVisibility(View.GONE);
            if (msg.isComMsg()) {
                ((VoiceViewHolder) currentHolder).tvImage.setImageResource(R.drawable.voice_msg_playanimation_left);
            } else {
                ((VoiceViewHolder) currentHolder).tvImage.setImageResource(R.drawable.voice_msg_playanimation_right);
            }
            // The animation starts only if the resource resolves to an AnimationDrawable; the
            // playing state is recorded either way.
            if (((VoiceViewHolder) currentHolder).tvImage.getDrawable() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) ((VoiceViewHolder) currentHolder).tvImage
                        .getDrawable();
                animationDrawable.start();
            }
            isPlaying = true;
            // A delay of 5000 at time T gives stopPlayTick T+5000; with no bound holder, neither
            // isPlaying nor the tick is recorded.
            stopPlayTick = System.currentTimeMillis() + animationTimeDelay;
        }

    }

    /**
     *@param animationTimeDelay 
     */
    public void playAnimationOnUiThread(final int animationTimeDelay) {
        // Without a context nothing is posted and no animation runs.
        if (null != context) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playAnimation(animationTimeDelay);
                }
            });
        }
    }

    @Override
    protected void setValueToView(BaseViewHolder vHolder) {

        VoiceViewHolder viewHolder = (VoiceViewHolder) vHolder;

        // The unread dot shows only for an incoming message that has not been played and whose
        // status is not 1.
        if (msg.isComMsg() && msg.getIsPlayed() != 1 && msg.getStatus() != 1) {
            viewHolder.ivUnRead.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivUnRead.setVisibility(View.GONE);
        }

        String voicePath = FileUtils.getVoiceFilePath(msg.getMd5());

        setVoiceImage(viewHolder, voicePath);

        viewHolder.tvVoiceLength.setText(msg.getDuration() + "''");

        if (!msg.isComMsg()) {
            // An outgoing message with status 4 or higher and no local file is downloaded; success
            // only reveals the speaker icon.
            if (msg.getStatus() >= 4 && !FileUtils.isFileExists(voicePath)) {
                DownloadUtils.download(msg.getMsgID(),
                                       msg.getUrl(),
                                       voicePath,
                                       new DownloadUtils.DownloadListener() {

                                           @Override
                                           public void success(String id) {

                                               showVoiceImage();
                                           }

                                           @Override
                                           public void failed(String errormsg) {
                                               taskFailed();
                                           }

                                           @Override
                                           public void downloading(int progress) {

                                           }
                                       },
                                       msg.getMode());
            }

            // On rebind during playback, for example with the end 2000 ms away, the animation
            // restarts with a 2000 ms delay, which recomputes the same end time; once the end time
            // has passed, the state is cleared and the icon restored.
            if (isPlaying) {
                if (System.currentTimeMillis() < stopPlayTick) {
                    playAnimation((int) (stopPlayTick - System.currentTimeMillis()));
                } else {
                    isPlaying = false;
                    stopAnimation();
                }
            } else {
                stopAnimation();
            }

        } else {
            // An incoming file is downloaded whenever it is missing, whatever the status; success
            // marks the task, shows the icon and may show the unread dot.
            if (!FileUtils.isFileExists(voicePath)) {
                DownloadUtils.download(msg.getMsgID(),
                                       msg.getUrl(),
                                       voicePath,
                                       new DownloadUtils.DownloadListener() {

                                           @Override
                                           public void success(String id) {
                                               taskSuccess();
                                               showVoiceImage();
                                               showUnreadImage();
                                           }

                                           @Override
                                           public void failed(String errormsg) {
                                               taskFailed();
                                           }

                                           @Override
                                           public void downloading(int progress) {

                                           }
                                       },
                                       msg.getMode());
            }
        }
    }

    /**
     * @param viewHolder
     * @param voicePath
     */
    private void setVoiceImage(VoiceViewHolder viewHolder, String voicePath) {

        // The speaker icon is visible exactly when the file exists at the MD5-based path.
        if (FileUtils.isFileExists(voicePath)) {
            viewHolder.tvImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvImage.setVisibility(View.GONE);
        }

    }

    private void showUnreadImage() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The dot is shown only while the played flag is still 0, so a play that happens
                // during the download keeps it hidden.
                if (currentHolder != null && msg.getIsPlayed() == 0) {
                    ((VoiceViewHolder) currentHolder).ivUnRead.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void showVoiceImage() {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (currentHolder != null) {
                    ((VoiceViewHolder) currentHolder).tvImage.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    public void stopAnimation() {
        // Posts the shared stop runnable; without a context the animation is left running.
        if (null != context) {
            ((Activity) context).runOnUiThread(stopAnimationRunnable);
        }
    }

    @Override
    public void addSendingBarTimeout(Timer timer) {
        
    }

    /**
     * @return the isPlayOver
     */
    public boolean isPlayOver() {
        // Reset to false by playVoice; set only through setPlayOver.
        return isPlayOver;
    }

    /**
     * @param isPlayOver the isPlayOver to set
     */
    public void setPlayOver(boolean isPlayOver) {
        this.isPlayOver = isPlayOver;
    }
}
