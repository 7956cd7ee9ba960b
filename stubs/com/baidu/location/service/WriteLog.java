/* A stand-in for the log writer of Baidu's location demo, written for this project: MyApplication only initialises it; nothing is written. */
package com.baidu.location.service;

public class WriteLog {

    private static final WriteLog INSTANCE = new WriteLog();

    public static WriteLog getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
