/* A stand-in for InFileStream of Baidu's speech demo, written for this project: keeps the context; no audio file is read. */
package com.baidu.aip.asrwakeup3.core.inputstream;

import android.content.Context;

public class InFileStream {

    private static Context context;

    public static void setContext(Context context) {
        InFileStream.context = context.getApplicationContext();
    }
}
