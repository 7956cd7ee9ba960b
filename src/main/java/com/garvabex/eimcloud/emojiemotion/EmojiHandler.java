/*
 * Covers emoji characters that have a bundled drawable with square image spans, so the text keeps
 * its characters but shows pictures.
 */
package com.garvabex.eimcloud.emojiemotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.garvabex.batianimsdk.R;

/**
 * 输入框中的表情字符显示为表情图片（drawable "emoji_&lt;码点&gt;"）
 */
public final class EmojiHandler {

    private EmojiHandler() {
    }

    /** 表情图片的Span */
    static class EmojiconSpan extends ImageSpan {
        EmojiconSpan(Drawable drawable) {
            super(drawable);
        }
    }

    /**
     * 文本中有图片的表情字符换成图片，先去掉上次加的图片
     *
     * @param context 上下文
     * @param text 文本
     * @param emojiSize 图片边长（像素）
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize) {
        // Old emoji spans are removed first, so repeated calls never stack two images on one
        // character.
        for (EmojiconSpan span : text.getSpans(0, text.length(), EmojiconSpan.class)) {
            text.removeSpan(span);
        }
        int i = 0;
        // Walks the text by code point, not by char. U+1F600 is a surrogate pair, so length is 2
        // and its span covers both chars.
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int length = Character.charCount(codePoint);
            int resId = getEmojiResource(codePoint);
            if (resId != 0) {
                Drawable drawable = context.getResources().getDrawable(resId);
                drawable.setBounds(0, 0, emojiSize, emojiSize);
                text.setSpan(new EmojiconSpan(drawable), i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i += length;
        }
    }

    /**
     * 码点对应的表情图片，没有时为0
     */
    public static int getEmojiResource(int codePoint) {
        try {
            // Looks the drawable up by reflection on the field named "emoji_" plus lower-case hex,
            // so 0x1F600 gives "emoji_1f600". A missing field throws, and that case yields 0.
            return R.drawable.class.getField("emoji_" + Integer.toHexString(codePoint)).getInt(null);
        } catch (Exception e) {
            return 0;
        }
    }
}
