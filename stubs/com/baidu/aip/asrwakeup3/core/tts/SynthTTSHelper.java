/* A small working replacement for SynthTTSHelper of Baidu's speech demo, written for this project: speaks text through Android's TextToSpeech. */
package com.baidu.aip.asrwakeup3.core.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SynthTTSHelper {

    private static SynthTTSHelper instance;

    private final TextToSpeech tts;

    private SynthTTSHelper(Context context) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
            }
        });
    }

    public static synchronized SynthTTSHelper init(Context context) {
        if (instance == null) {
            instance = new SynthTTSHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void speak(String text) {
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }
}
