/*
 * Host-supplied settings: property lookup by key and the AutoStart list.
 */
package com.garvabex.org.spark.apkplug.framework;

/**
 * 宿主传给框架的属性。
 */
public interface PropertyInstance {

    String getProperty(String key);

    String[] AutoStart();
}
