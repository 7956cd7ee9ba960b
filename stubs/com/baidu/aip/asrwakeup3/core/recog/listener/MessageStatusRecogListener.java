/* A stand-in for MessageStatusRecogListener of Baidu's speech demo, written for this project: sends each final result's text to its handler. */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public class MessageStatusRecogListener implements IRecogListener {

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        if (handler != null && results != null && results.length > 0) {
            handler.obtainMessage(0, "识别结束：" + results[0]).sendToTarget();
        }
    }
}
