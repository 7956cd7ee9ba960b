/*
 * Holds one process-wide factory that builds a plug-in framework, records it, then starts it;
 * getFramework returns null until start has been called.
 */
package com.garvabex.org.spark.apkplug.framework;

import android.content.Context;

import core.org.spark.apkplug.frameworkImpl.FrameworkInstanceImpl;

/**
 * 插件框架的入口：start 构造并启动框架，getFramework 返回已启动的框架。
 */
public class FrameworkFactory {

    private static FrameworkFactory instance = new FrameworkFactory();

    private FrameworkInstance framework;

    public static FrameworkFactory getInstance() {
        return instance;
    }

    /**
     * 启动框架；pi 为 null 时不设置宿主属性。
     */
    public FrameworkInstance start(Context context, PropertyInstance pi) {
        // Each call builds a new instance and replaces the stored one.
        FrameworkInstanceImpl fi = new FrameworkInstanceImpl();
        if (pi != null) {
            fi.setPropertyInstance(pi);
        }
        // Stored before fi.start, so getFramework already returns this instance while start runs.
        framework = fi;
        fi.start(context);
        return fi;
    }

    public FrameworkInstance getFramework() {
        return framework;
    }
}
