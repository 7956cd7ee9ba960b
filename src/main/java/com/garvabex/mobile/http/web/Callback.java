package com.garvabex.mobile.http.web;

import android.content.Intent;

/**
 * 回调
 * 
 */
public interface Callback {
    /**
     * onActivityResult
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     */
    public void onActivityResult(int requestCode , int resultCode , Intent data);
}
