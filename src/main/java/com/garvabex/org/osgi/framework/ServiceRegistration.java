/*
 * Result of registering a service: its reference, property updates, or unregistering.
 */
package com.garvabex.org.osgi.framework;

import java.util.HashMap;

/**
 * 一次服务注册。
 */
public interface ServiceRegistration {

    ServiceReference getReference();

    void setProperties(HashMap<String, Object> properties);

    void unregister();
}
