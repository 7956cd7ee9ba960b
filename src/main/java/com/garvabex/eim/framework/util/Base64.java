/*
 * Forwards to android.util.Base64; encodeBytes uses NO_WRAP, so its output has no line breaks, and
 * decode passes the caller's flags through.
 */
package com.garvabex.eim.framework.util;

/**
 * Base64 编解码, 交给 android.util.Base64
 */
public class Base64 {

	public static byte[] decode(String str, int flags) {
		return android.util.Base64.decode(str, flags);
	}

	/**
	 * 编码为不换行的Base64字符串
	 */
	public static String encodeBytes(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
