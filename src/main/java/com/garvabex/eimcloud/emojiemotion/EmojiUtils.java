/*
 * Encodes emoji as text tokens for sending, using EmojiHandler's drawable lookup to decide which
 * characters qualify.
 */
package com.garvabex.eimcloud.emojiemotion;

import android.content.Context;

/**
 * 发送前把表情字符转成"[U+码点]"，收到的消息按此显示表情图片
 */
public class EmojiUtils {

    private static EmojiUtils instance;

    /**
     * Created lazily under the class lock, so every caller shares one instance.
     */
    public static synchronized EmojiUtils getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiUtils();
        }
        return instance;
    }

    /**
     * 有图片的表情字符换成"[U+码点]"，其余字符不变，如"好😀"为"好[U+1f600]"
     */
    public String parseEmoji(String content) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // content must not be null. A surrogate pair is read as one code point, so U+1F600 becomes
        // one token, not two.
        while (i < content.length()) {
            int codePoint = content.codePointAt(i);
            if (EmojiHandler.getEmojiResource(codePoint) != 0) {
                sb.append("[U+").append(Integer.toHexString(codePoint)).append("]");
            } else {
                sb.appendCodePoint(codePoint);
            }
            i += Character.charCount(codePoint);
        }
        return sb.toString();
    }
}
