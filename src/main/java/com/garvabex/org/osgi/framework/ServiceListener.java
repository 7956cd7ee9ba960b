package com.garvabex.org.osgi.framework;

/**
 * 服务变化监听器。
 */
public interface ServiceListener {
}
