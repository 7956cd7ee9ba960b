/* A stand-in for Umeng push's UTrack, written for this project: holds the callback type of the alias calls. */
package com.umeng.message;

public class UTrack {

    public interface ICallBack {

        void onMessage(boolean isSuccess, String message);
    }
}
