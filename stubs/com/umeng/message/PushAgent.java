/*
 * A stand-in for Umeng push's PushAgent, written for this project: no push service is reached and nothing
 * is sent. Alias and disable calls answer at once that push is not available.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

    private static final String UNAVAILABLE = "push service not available";
    private static PushAgent instance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, UNAVAILABLE);
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callBack) {
        callBack.onMessage(false, UNAVAILABLE);
    }

    public void disable(IUmengCallback callback) {
        callback.onFailure(UNAVAILABLE, "");
    }
}
