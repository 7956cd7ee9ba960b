/*
 * Pairs an exported service name with the bundle providing it.
 */
package com.garvabex.org.spark.apkplug.framework;

import com.garvabex.org.osgi.framework.Bundle;

/**
 * 插件导出的服务名和提供它的插件。
 */
public interface ExportedService {

    String getName();

    Bundle getOwner();
}
