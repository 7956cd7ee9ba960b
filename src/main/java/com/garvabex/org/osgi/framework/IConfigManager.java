/*
 * Lists the bundles recorded in the plug-in configuration.
 */
package com.garvabex.org.osgi.framework;

import java.util.List;

/**
 * 插件配置（plugins.conf）管理。
 */
public interface IConfigManager {

    List<Bundle> listConfigs();
}
