/* A stand-in for RecogWakeupListener of Baidu's speech demo, written for this project: a wake-up listener that does nothing unless overridden. */
package com.baidu.aip.asrwakeup3.core.wakeup;

public class RecogWakeupListener implements IWakeupListener {

    @Override
    public void onSuccess(String word, WakeUpResult result) {
    }
}
