package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.login.EIMLoginState;

/**
 * 状态切换
 * 
 */
public interface IEIMConnectionListener {
    
    /**
     * 这里只有三种状态logining、disconnect、success
     */
    void onConnectionStateChanged(EIMLoginState state);

}
