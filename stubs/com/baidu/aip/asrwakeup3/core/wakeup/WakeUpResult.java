/* A stand-in for WakeUpResult of Baidu's speech demo, written for this project: a wake-up result (none is ever made here). */
package com.baidu.aip.asrwakeup3.core.wakeup;

public class WakeUpResult {
}
