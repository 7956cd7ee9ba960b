package com.garvabex.org.osgi.framework;

/**
 * 框架事件监听器。
 */
public interface FrameworkListener {
}
