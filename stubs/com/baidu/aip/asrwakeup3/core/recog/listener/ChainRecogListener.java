/* A stand-in for ChainRecogListener of Baidu's speech demo, written for this project: hands each result on to every listener added. */
package com.baidu.aip.asrwakeup3.core.recog.listener;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

import java.util.ArrayList;
import java.util.List;

public class ChainRecogListener implements IRecogListener {

    private final List<IRecogListener> listeners = new ArrayList<>();

    public void addListener(IRecogListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        for (IRecogListener listener : listeners) {
            listener.onAsrFinalResult(results, recogResult);
        }
    }
}
