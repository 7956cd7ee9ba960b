package com.garvabex.org.osgi.framework;

/**
 * 服务工厂。
 */
public interface ServiceFactory {
}
