/* A stand-in for IWakeupListener of Baidu's speech demo, written for this project: told when the wake word is heard. */
package com.baidu.aip.asrwakeup3.core.wakeup;

public interface IWakeupListener {

    void onSuccess(String word, WakeUpResult result);
}
