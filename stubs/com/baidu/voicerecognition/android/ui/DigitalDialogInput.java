/*
 * A stand-in for DigitalDialogInput of Baidu's speech dialog, written for this project: what the dialog is
 * started with, and the handle through which the app tells it whether a result was handled.
 */
package com.baidu.voicerecognition.android.ui;

import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;

import java.util.Map;

public class DigitalDialogInput {

    private final DataDispose dataDispose = new DataDispose();

    public DigitalDialogInput(MyRecognizer recognizer, ChainRecogListener listener, Map<String, Object> params) {
    }

    public DataDispose getDataDispose() {
        return dataDispose;
    }

    /** The app's answer to the last result: the dialog, while it shows, closes on either. */
    public static class DataDispose {

        BaiduASRDigitalDialog dialog;

        public void onSuccess() {
            close();
        }

        public void onFail() {
            close();
        }

        private void close() {
            if (dialog != null && !dialog.isFinishing()) {
                dialog.finish();
            }
        }
    }
}
