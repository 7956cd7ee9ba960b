package com.garvabex.eimcloud.mobileim.connection;

/**
 * 连接状态
 */
public enum ConnectionState {
    /** 初始化,loginFail和disconnect都是在登录成功后才出现的界面 */
    idle, /**登录中*/logining, /**登录成功*/success, /**登录成功但是disconnect了*/disconnect, /**登录失败*/fail;
}
