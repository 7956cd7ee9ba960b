/*
 * Handle to a registered service: properties, providing bundle, using bundles.
 */
package com.garvabex.org.osgi.framework;

/**
 * 已注册服务的引用。
 */
public interface ServiceReference {

    Object getProperty(String key);

    String[] getPropertyKeys();

    Bundle getBundle();

    Bundle[] getUsingBundles();
}
