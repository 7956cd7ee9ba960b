/*
 * Keyed store of Android Bundle objects, read back through getAndRemoveBundle.
 */
package com.garvabex.org.spark.apkplug.service;

import android.os.Bundle;

/**
 * 插件 Activity 状态的一次性缓存。
 */
public interface BundleCacheService {

    void savetBundle(String key, Bundle bundle);

    Bundle getAndRemoveBundle(String key);
}
