/*
 * Callback pair that receives the bundle's context at start and stop.
 */
package com.garvabex.org.osgi.framework;

/**
 * 插件启动和停止时被调用。
 */
public interface BundleActivator {

    void onStart(BundleContext context);

    void onStop(BundleContext context);
}
