/*
 * Manages plug-in packages: initialization with a Context, lookups of known and installed bundles,
 * remote install and info refresh that report through AsyncEventListener, and uninstall by package
 * name.
 */
package com.garvabex.org.spark.apkplug.service;

import android.content.Context;

import com.garvabex.org.osgi.framework.Bundle;

/**
 * 插件的安装、卸载和远程更新。
 */
public interface BundleManagerService {

    boolean isBootCompleted();

    Bundle getBundleInfo(String packageName);

    Bundle[] getAllBundles();

    Bundle[] getInstalledBundles();

    void init(Context context, AsyncEventListener listener);

    void installRemoteBundlePackage(Bundle bundle, AsyncEventListener listener);

    void refreshRemoteAllBundleInfo(String url, AsyncEventListener listener);

    void refreshRemoteBundleInfo(String url, String packageName, AsyncEventListener listener);

    boolean unInstallPlugin(String packageName);
}
