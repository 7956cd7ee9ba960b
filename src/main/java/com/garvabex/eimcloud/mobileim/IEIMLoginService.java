/*
 * Contract for starting and ending a session; login reports its result later through the callback.
 */
package com.garvabex.eimcloud.mobileim;

import com.garvabex.eimcloud.mobileim.channel.event.IEIMCallback;

/**
 * 登陆、注销
 * 
 */
public interface IEIMLoginService {

    void logout(IEIMCallback callback);

    void login(String account, String pwd, IEIMCallback callback);
    
    String getAccount();
}
