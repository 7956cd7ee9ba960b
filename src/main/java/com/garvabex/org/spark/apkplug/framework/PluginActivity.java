package com.garvabex.org.spark.apkplug.framework;

import android.app.Activity;

/**
 * 宿主中登记的占位 Activity：插件的 Activity 经它启动，由 PluginInstrumentation 换成真正的类。
 */
public class PluginActivity extends Activity {
}
