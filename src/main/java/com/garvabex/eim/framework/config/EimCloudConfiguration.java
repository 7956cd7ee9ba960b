/*
 * Holds constants shared across the app: setting and preference keys, the flags, HIDs and address
 * suffixes for the work report, micro Q&A and forum modules, room notice audit codes, message
 * source codes and earpiece mode values. Most fields are public static but not final, so any code
 * can reassign them at runtime and every reader then sees the new value. Only the fields marked
 * final are fixed.
 */
package com.garvabex.eim.framework.config;

/**
 * EimCloud配置
 * 
 */
public class EimCloudConfiguration {
    public static String SETTING_FIRSTINSTALL = "firstinstall";
    // 首次登陆
    public static String IS_FIRST_FLAG = "isFirstFlag";

    // 工作汇报是否评审显示模式标签
    public static String ISSHOW_FLAG_WORKSTATUS = "worklog";
    // 工作汇报评审模式HID
    public static String APPID_WORKSTATUS = "0020140911worklog";
    // 工作汇报地址后缀
    public static String WORKSTATUS_URl = "";

    // 微问答是否评审显示模式标签
    public static String ISSHOW_FLAG_BLOG = "weibo";
    // 微问答评审模式HID
    public static String APPID_BLOG = "000020140911weibo";
    // 微问答地址后缀
    public static String BLOG_URL = "/weibo/";

    // 论坛是否评审显示模式标签
    public static String ISSHOW_FLAG_FORUM = "bbs";
    // 论坛评审默认的HID
    public static String APPID_FORUM = "00000020140911bbs";
    // 论坛地址后缀
    public static String FORUM_URL = "/weibo/bbs/all";

    // 是否需要下载文件
    public static String IS_FILE_DOWNLOAD = "IS_FILE_DOWNLOAD";
    // 设置一个聊天室能容纳的最大人数
    public static String MAX_MEMBER_NUM = "MAX_MEMBER_NUM";
    // 呼出电话前缀
    public static String CALL_TEL_PREFIX = "CALL_TEL_PREFIX";
    // 是否配置短信网关地址
    public static String IS_CONFIG_SMS_GATEWAY = "IS_CONFIG_SMS_GATEWAY";

    // 配置短信发送方式
    public static String CONFIG_SEND_SMS_TYPE = "CONFIG_SEND_SMS_TYPE";
    // 是否使用免费短信
    public static String IS_USE_FREE_SMS = "IS_USE_FREE_SMS";

    // 是否需要统计友盟统计的标志，true为需要，false为不需要
    public static boolean IS_RECORD_UM = true;
    /**
     * Declared final, unlike most of its neighbours, so this key cannot be reassigned.
     */
    public static final String RECONNECTION_LOGIN = "RECONNECTION_LOGIN";
    public static String FEED_LOCATION_ID_LIST="feedLocationIdList";
    public static String SEND_LOCATION_FREQUENCY="send_location_frequency";
    // 0待审核 1审核通过 2审核拒绝 3审核他人通过 4发通告审核人拒绝 5 审核他人待审核
    public static int ROOM_NOTICE_AUDIT_RESULT_UNDO = 0;// 待审核
    public static int ROOM_NOTICE_AUDIT_RESULT_OK = 1;// 通过
    public static int ROOM_NOTICE_AUDIT_RESULT_NO = 2;// 拒绝
    public static int ROOM_NOTICE_AUDIT_RESULT_DOOTHER = 3;// 他人通过
    public static int ROOM_NOTICE_AUDIT_RESULT_REFUSE = 4;// 拒绝
    public static int ROOM_NOTICE_AUDIT_RESULT_TODO = 5;// 他人待审核
    // 系统聊天界面设置背景图片
    public static final String SETTING_SYSTEM_CHAT_BG = "SETTING_SYSTEM_CHAT_BG";

    /**
     * 消息来源-EIM POST过来的
     */
    public static final String MSG_USER_TYPE_EIM = "1";
    /**
     * 消息来源-电话
     */
    public static final String MSG_USER_TYPE_PHONE = "2";
    /**
     * 消息来源-手工输入
     */
    public static final String MSG_USER_TYPE_INPUT = "3";

    /**
     * The earpiece and speaker mode values are Strings, so compare them with equals, not ==.
     */
    public static final String EARPIECE_MODE_EARPIECE = "earpiece";// 听筒模式

    public static final String EARPIECE_MODE_SPEAKER = "speaker";// 免提模式

    public static final String PREF_EARPIECE_MODE = "pref_earpiece";//听筒模式

    // 加密秘钥
    byte[] encodeKey = new String("encode-key-placeholder").getBytes();

    /**
     * Has no initializer and stays null until some code assigns it.
     */
    public static String strTime;
    public static String SETTING_USEROPENID = "openid";
    //已连接的apiserver
    public static String PRIORITY_APISERVER = "priorityServer";
}
