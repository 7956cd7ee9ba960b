/*
 * Static entry point. init starts the framework, and getInstance creates one shared ImClient on
 * its first call and returns it on every later call.
 */
package com.garvabex.eimcloud.mobileim;

import android.app.Application;

import com.garvabex.eim.framework.EimCloudFramework;

public class MobileImSdk {

    public static ImClient instance = null;

    public static ImClient getInstance() {
        if(instance == null) {
            instance = new ImClient();
        }
        return instance;
    }

    public static void init(Application app, String appDirectoryPath) {
        EimCloudFramework.init(app, 0);
    }

    public static void setDebugEnabled(boolean bEnanble) {

    }
}
