package com.garvabex.eimcloud.emojiemotion;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Emoji typed in the chat input are shown as pictures and sent as "[U+code]" markers, which the
 * receiving chat turns back into the same pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

    @Test
    public void sendsEmojiWithAPictureAsMarkers() {
        String grin = new String(Character.toChars(0x1f600));
        String rocket = new String(Character.toChars(0x1f680));
        String sent = EmojiUtils.getInstance(RuntimeEnvironment.getApplication()).parseEmoji("好" + grin + "!" + rocket);
        // the rocket has no picture and is sent as it is
        assertEquals("好[U+1f600]!" + rocket, sent);
    }

    @Test
    public void showsEmojiWithAPictureInTheInput() {
        String grin = new String(Character.toChars(0x1f60a));
        SpannableStringBuilder text = new SpannableStringBuilder("a" + grin + "b" + grin);
        EmojiHandler.addEmojis(RuntimeEnvironment.getApplication(), text, 20);
        EmojiHandler.addEmojis(RuntimeEnvironment.getApplication(), text, 20);
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        // adding again replaces the pictures instead of stacking them
        assertEquals(2, spans.length);
        assertEquals(1 + 4, text.getSpanStart(spans[0]) + text.getSpanStart(spans[1]));
        assertEquals(20, spans[0].getDrawable().getBounds().width());
    }
}
