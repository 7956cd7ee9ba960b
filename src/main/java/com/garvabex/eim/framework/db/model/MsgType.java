/*
 * Maps each message type to a fixed int code and converts in both directions. Both getMsgType
 * overloads scan values() in declaration order and return the first constant whose code equals the
 * input, falling back to TEXT when none matches; getValue returns a constant's code.
 */
package com.garvabex.eim.framework.db.model;

/**
 * 消息类型枚举
 */
public enum MsgType {
    TEXT(10000000), // 文字
    TEXT_FREE_SMS(10000001), // 免费短信
    TEXTDRAFT(11000000), // 未发送文字(草稿)
    EMOTION(40100000), // 表情
    USEREMOTION(40200000), // 用户自定义表情
    VEDIO(30100000), // 视频
    LIVEVEDIO(30200000), // 实时视频
    PICTURE(50100000), // 图片
    VOICE(20100000), // 语音
    LIVEVOICE(20200000), // 实时语音
    ADDRESS(70100000), // 地址
    SYSOPER(80200000), // 系统消息

    VCARD(60100000), // 用户名片
    INTERPHONE(20110000), // 对讲
    SENT2SERVER(11100000), // 消息已经发送到服务器
    SENT2TARGET(11200000), // 消息已经发送到对方
    TARGETREAD(11300000), // 对方已读
    RECIVED(11200000), // 收到消息
    HTML(10100000), // HTML消息

    NULL(0), // 空，用于处理异常
    SINGLEGRAPHIC(12000000), //图文消息
    FILE(90100000), // 文件类消息
    TRACELESS_TEXT(10000010), //阅后即焚文本
    TRACELESS_VEDIO(30100010), //阅后即焚视频
    TRACELESS_PICTURE(50100010), //阅后即焚图片
    TRACELESS_VOICE(20100010), //阅后即焚语音
    FEED(13000000),
    APP_NOTICE(15000000),
    GROUP_NOTICE(14000000),
    FRIEND_NOTICE(16000000),
    MESSAGE_REVOKE(11600000); // 消息撤销
    private MsgType(int value) {
        this.value = value;
    }

    int value = 0;

    /**
     * For example, 50100000 gives PICTURE, 0 gives NULL, and an unlisted code such as 12345 gives
     * TEXT rather than null.
     */
    public static MsgType getMsgType(int value) {
        for (MsgType item : MsgType.values()) {
            if (value == item.value) {
                return item;
            }
        }
        return TEXT;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so the
     * TEXT fallback covers only well-formed numbers.
     */
    public static MsgType getMsgType(String value) {
        int intValue = Integer.parseInt(value);
        for (MsgType item : MsgType.values()) {
            if (intValue == item.value) {
                return item;
            }
        }
        return TEXT;
    }

    public static int getValue(MsgType type) {
        return type.value;
    }
}
