/*
 * A running plug-in framework: started with a Context, shut down on request, with a log switch, a
 * status code, the system bundle and its context, and the config manager.
 */
package com.garvabex.org.spark.apkplug.framework;

import android.content.Context;

import com.garvabex.org.osgi.framework.Bundle;
import com.garvabex.org.osgi.framework.BundleContext;
import com.garvabex.org.osgi.framework.IConfigManager;

/**
 * 一个运行中的插件框架。
 */
public interface FrameworkInstance {

    void setLogEnabled(boolean enable);

    void start(Context context);

    void shutdown();

    int getFrameworkStatus();

    Bundle getSystemBundle();

    BundleContext getSystemBundleContext();

    IConfigManager getConfigManager();
}
