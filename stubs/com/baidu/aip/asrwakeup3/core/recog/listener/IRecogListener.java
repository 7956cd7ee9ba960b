/* A stand-in for IRecogListener of Baidu's speech demo, written for this project: receives a final recognition result. */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public interface IRecogListener {

    void onAsrFinalResult(String[] results, RecogResult recogResult);
}
