package com.garvabex.eimcloud.mobileim.channel.event;

/**
 * 消息监听接口
 */
public interface IEIMCallback {

    /**
     * 监听进度
     * 
     * @param progress progress
     */
    void onProgress(int progress);

    /**
     * 监听成功
     * 
     * @param result result
     */
    void onSuccess(Object... result);

    /**
     * 监听报错
     * 
     * @param code code
     * @param info info
     */
    void onError(int code, String info);
}
