/*
 * Forwards each level to android.util.Log with the same tag, passing the message through
 * String.valueOf so callers may hand over null messages without checking.
 */
package com.garvabex.eim.framework.util;

/**
 * 日志工具: android.util.Log 的包装, 空消息按 "null" 输出
 */
public class Log {

	public static void v(String tag, String msg) {
		android.util.Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		android.util.Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
