/* A stand-in for MyRecognizer of Baidu's speech demo, written for this project: no recogniser is present, so starting it recognises nothing. */
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

public class MyRecognizer {

    public MyRecognizer(Context context, IRecogListener listener) {
    }

    public void setEventListener(IRecogListener listener) {
    }

    public void start(Map<String, Object> params) {
    }

    public void cancel() {
    }

    public void release() {
    }
}
