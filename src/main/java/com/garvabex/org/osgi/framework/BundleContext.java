/*
 * A bundle's access to the framework: properties, loading, reloading and finding bundles, service
 * and framework listeners, and services. registerService returns a ServiceRegistration;
 * getServiceReference and getServiceReferences return references that getService resolves and
 * ungetService releases.
 */
package com.garvabex.org.osgi.framework;

import android.content.Context;

import java.util.HashMap;

/**
 * 插件的运行环境：加载插件、注册和获取服务。
 */
public interface BundleContext {

    String getProperty(String key);

    Bundle getBundle();

    Bundle loadBundle(String bundleUrl);

    Bundle reloadBundle(String bundleUrl);

    Bundle[] getBundles();

    Bundle findBundle(String bundleName);

    void addServiceListener(ServiceListener listener, String filter);

    void addServiceListener(ServiceListener listener);

    void removeServiceListener(ServiceListener listener);

    void addFrameworkListener(FrameworkListener listener);

    void removeFrameworkListener(FrameworkListener listener);

    ServiceRegistration registerService(String[] clazzes, Object service, HashMap<String, Object> properties);

    ServiceRegistration registerService(String clazz, Object service, HashMap<String, Object> properties);

    ServiceReference[] getServiceReferences(String clazz, String filter);

    ServiceReference getServiceReference(String clazz);

    Object getService(ServiceReference reference);

    boolean ungetService(ServiceReference reference);

    Context getAPKContext();
}
