/*
 * Logging contract with verbose, debug, info, warning and error levels. Each level takes a tag and
 * message, optionally a Throwable, and returns an int.
 */
package com.garvabex.mobile.photo.view;

/**
 * 日志输出
 */
public interface Logger {
	public abstract int v(String tag, String msg);

	public abstract int v(String tag, String msg, Throwable tr);

	public abstract int d(String tag, String msg);

	public abstract int d(String tag, String msg, Throwable tr);

	public abstract int i(String tag, String msg);

	public abstract int i(String tag, String msg, Throwable tr);

	public abstract int w(String tag, String msg);

	public abstract int w(String tag, String msg, Throwable tr);

	public abstract int e(String tag, String msg);

	public abstract int e(String tag, String msg, Throwable tr);

}
