/*
 * Starts an activity in the given package with the supplied Intent.
 */
package com.garvabex.org.spark.apkplug.service;

import android.content.Intent;

/**
 * 启动宿主或插件中的 Activity。
 */
public interface StartActivityService {

    void StartActivity(String packageName, Intent intent);
}
