/* A stand-in for RecogResult of Baidu's speech demo, written for this project: a recognition result (none is ever made here). */
package com.baidu.aip.asrwakeup3.core.recog;

public class RecogResult {
}
