package com.garvabex.eim.framework.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.garvabex.batianimsdk.R;
import com.garvabex.eim.framework.EimCloud;
import com.garvabex.eim.framework.db.dao.ConversationDAO;
import com.garvabex.eim.framework.util.BitmapUtil;
import com.garvabex.eim.framework.util.FileUtils;
import com.garvabex.eim.framework.util.StringUtil;
import com.garvabex.eim.framework.util.UserConfig;

import java.util.Date;
import java.util.HashSet;

/**
 * 通知管理者，管理聊天消息通知栏，系统消息通知栏图标
 */
public class NotifyManager {

    /** 会话消息通知ID **/
    public static final int NOTIFICATION_CONVERSATION = 1102321;
    
    /** 提示音偏好 */
    public static final String KEY_SOUND      = "Key_Sound";
    
    /** 震动提醒偏好  */
    public static final String KEY_VIBRATE                = "Key_Vibrate";
    
    /** 消息通知偏好 */
    public static final String KEY_ALERT                = "Key_Alert";
    
    /** yes 保存key */
    public static final String VALUE_YES = "Value_Yes";
    
    /** no 保存key */
    public static final String VALUE_NO = "Value_No";
    
    /** 保存key */
    public static final String PREF_NOTIFICATION = "Pref_Notification";
    
    /** 单例 **/
    private static NotifyManager instance;
    
    /** 未读消息联系人个数，如果大于一则显示汇总通知 **/
    private int personCount = 0;
    
    /** 未读消息总条数,如果personCount大于1，则未读消息总数为该值 **/
    private int unreadMessageCount = 0;
    
    /** 上次通知时间 */
    private long lastNotifyTime = -1;
    
    /** Notification管理 */
    private NotificationManager notificationManager;
    
    private Context context;
    
    /**
     * Records IDs passed to notify(). removeAllNotification cancels each one as a notification ID
     * and then empties the set.
     */
    private volatile HashSet<Integer> appIdSet = new HashSet<Integer>();
    
    /**
     * 构造函数
     */
    private NotifyManager() {
        context = EimCloud.getContext();
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public int getPersonCount() {
        return personCount;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }
    
    /**
     * Negative values are ignored and the old count is kept.
     */
    public void setPersonCount(int personCount) {
        if (personCount < 0) {
            return;
        }
        this.personCount = personCount;
    }
    
    /**
     * Zero also removes the conversation notification. Any other value is only stored.
     */
    public void setUnreadMessageCount(int unreadMessageCount) {
        if(unreadMessageCount == 0){
            notificationManager.cancel(NOTIFICATION_CONVERSATION);
        }
        this.unreadMessageCount = unreadMessageCount;
    }
    
    /**
     * 添加AppID
     * @param appId
     */
    public void addAppId(int appId){
        appIdSet.add(appId);
    }

    public void removeAll() {
        setPersonCount(0);
        setUnreadMessageCount(0);
    }
    
    /**
     * 取得单例。
     * @return the NotifyManager.
     */
    public static NotifyManager getInstance() {
        // Created lazily on first call. EimCloud.getContext() must already return a context then.
        if (instance == null) {
            instance = new NotifyManager();
        }
        return instance;
    }
    
    /**
     * 是否开启提示音
     * @return boolean 是否开启提示音 
     */
    private boolean isSoundOpen() {
        String soundValue = UserConfig.getString(NotifyManager.KEY_SOUND, NotifyManager.VALUE_YES);
        if (VALUE_YES.equals(soundValue)) {
            return true;
        } 
        return false;
    }
    
    /**
     * 是否开启震动
     * @return boolean 是否开启震动
     */
    private boolean isVibrate() {
        // Vibration defaults to off. Sound and alerts default to on when no preference is saved.
        String vibrateValue = UserConfig.getString(NotifyManager.KEY_VIBRATE, NotifyManager.VALUE_NO);
        if (VALUE_YES.equals(vibrateValue)) {
            return true;
        }
        return false;
    }
    
    /**
     * 是否打开消息通知
     * @return boolean 是否打开消息通知
     */
    private boolean isNotifyOpen() {
        String notifyValue = UserConfig.getString(NotifyManager.KEY_ALERT, NotifyManager.VALUE_YES);
        if (VALUE_YES.equals(notifyValue)) {
            return true;
        }
        return false;
    }
    
    /**
     * 状态栏，通知类型提示，consumer端消息
     * @param fromId String 对方帐号
     * @param sourceName String 对方姓名
     * @param fromMsg String 消息内容
     * @param timeDate date 时间
     * @param msgcount int 消息条数
     * @param IntentActivity Class
     */
    public void NotifyMessage(final String fromId, final String sourceName, final String fromMsg,
            Date timeDate, final int msgcount, Class<?> IntentActivity) {
        // Text and ticker are built before the alert check. With alerts off, nothing is posted and
        // the counters are not refreshed.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon_notify_eim)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(StringUtil.cutString(sourceName, 8) + ":" + fromMsg)
                .setAutoCancel(true);
        builder.setTicker(StringUtil.cutString(sourceName, 8) + ":" + fromMsg);
        // 消息通知是否开启
        if (isNotifyOpen()) {
            int defalutValue = 0; // 通知效果
            // 间隔3s内无声音，无震动
            if (lastNotifyTime == -1
                    || (System.currentTimeMillis() - lastNotifyTime) >= 3000) {
                if (isSoundOpen()) {
                    defalutValue |= Notification.DEFAULT_SOUND;
                }
                if (isVibrate()) {
                    defalutValue |= Notification.DEFAULT_VIBRATE;
                }
            }
            lastNotifyTime = System.currentTimeMillis();
            builder.setDefaults(defalutValue);
            // 图像部份
            Bitmap btmap = BitmapFactory
                    .decodeResource(context.getResources(), R.drawable.icon_notify_eim);
            builder.setLargeIcon(btmap);
            // 消息条数计算
            personCount = ConversationDAO.getUnreadConversationCount();
            unreadMessageCount = ConversationDAO.getAllUnreadCount();
            // 多人发送消息
            if (personCount > 1) {
            	builder.setContentTitle(context.getString(R.string.app_name));
                String msg = StringUtil.cutString(sourceName, 8) + ":" + fromMsg;
                builder.setContentText(String.format(context.getString(R.string.notification_short_content),
                        unreadMessageCount, msg));
            } else if (msgcount > 1) {
                String msg = StringUtil.cutString(sourceName, 8) + ":" + fromMsg;
                builder.setContentText(String.format(context.getString(R.string.notification_short_content),
                        msgcount, msg));
            } else {
                // 查找头像
                String path = FileUtils.getUserAvatarPath(fromId);
                Bitmap headIMG = BitmapUtil.loadAvatar(path);
                if (headIMG != null) {
                    // The resource icon is recycled only when the avatar replaces it as the large
                    // icon.
                    btmap.recycle();
                    builder.setLargeIcon(headIMG);
                }
            }
            // 实例化Intent
            Intent intent = new Intent(context, IntentActivity);
            // 传送参数
            intent.putExtra("openchat", fromId);

            // 包装Intent
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras, so a tap opens the latest sender's chat.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // The same ID is used by notify(). Posting here replaces any app or chat notification
            // under that ID.
            notificationManager.cancel(NOTIFICATION_CONVERSATION);
            // 添加led灯
            Notification notice = builder.build();
            // Green LED, 300 ms on and 1000 ms off. These fields take effect only with
            // FLAG_SHOW_LIGHTS set.
            notice.ledARGB = 0xff00ff00;
            notice.ledOnMS = 300;
            notice.ledOffMS = 1000;
            notice.flags |= Notification.FLAG_SHOW_LIGHTS;
            notificationManager.notify(NOTIFICATION_CONVERSATION, notice);
        }
    }
    
    /** 发送应用通知 **/ 
    public void notify(int appId, int iconId,String slogan, String cardName, String content, PendingIntent pd) {
        
        // App notifications have no 3-second quiet window. Sound and vibration follow the
        // preferences every time.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(iconId)
                .setContentTitle(cardName)
                .setContentText(content)
                .setAutoCancel(true);
        
        builder.setTicker(slogan);
        
        builder.setContentIntent(pd);
        
        // 记录AppID
        if(!appIdSet.contains(appId)){
            addAppId(appId);
        }
        // 消息通知是否开启
        if (isNotifyOpen()) {
            int defalutValue = 0; // 通知效果
            if(isSoundOpen()){
                defalutValue |= Notification.DEFAULT_SOUND;
            }
            if(isVibrate()){
                defalutValue |= Notification.DEFAULT_VIBRATE;
            }
            
            builder.setDefaults(defalutValue);
            
            // This is posted under NOTIFICATION_CONVERSATION, so it replaces a chat notification.
            // appId only goes into appIdSet.
            notificationManager.cancel(NOTIFICATION_CONVERSATION);
            notificationManager.notify(NOTIFICATION_CONVERSATION, builder.build());
        }
    }
    
    /**
     *  移除通知
     * @param notifyID  通知ID
     */
    public void removeNotification(int notifyID){
        notificationManager.cancel(notifyID);
    }
    
    /**
     *  移除所有通知
     */
    public void removeAllNotification(){ 
        // Cancels every recorded app ID, then empties the set. The conversation notification is
        // not cancelled here.
        if(appIdSet.size() > 0){
            for(int jid : appIdSet){
                notificationManager.cancel(jid);
            }
        }
        appIdSet.clear();
    }
}
