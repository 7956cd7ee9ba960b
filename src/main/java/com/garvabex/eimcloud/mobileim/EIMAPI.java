package com.garvabex.eimcloud.mobileim;

import android.app.Application;

/**
 * IM的入口（另一版本的名字）：应用启动时初始化IM框架，交给MobileImSdk
 */
public class EIMAPI {

    public static void init(Application app, String appDirectoryPath) {
        MobileImSdk.init(app, appDirectoryPath);
    }
}
