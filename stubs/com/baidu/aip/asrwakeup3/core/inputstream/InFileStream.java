/* A stand-in for InFileStream of Baidu's speech demo, written for this project: no audio file is read, so the context is not needed. */
package com.baidu.aip.asrwakeup3.core.inputstream;

import android.content.Context;

public class InFileStream {

    public static void setContext(Context context) {
    }
}
