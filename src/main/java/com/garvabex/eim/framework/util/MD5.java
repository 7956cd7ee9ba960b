/*
 * Computes MD5 hashes as 32-character lowercase hex for strings and files, and uses them in
 * UserConfig to detect whether data changed since it was last seen.
 */
package com.garvabex.eim.framework.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 工具
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// The high nibble comes first, and the mask drops the sign extension, so byte -1
			// (0xff) gives "ff".
			sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * 字符串(UTF-8)的MD5, 32位小写
	 */
	public static String toMd5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Any failure, including a null string, gives an empty string instead of an exception.
			return toHex(md.digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 文件内容的MD5, 读取失败返回空串
	 */
	public static String getFileMd5(String path) {
		InputStream in = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			// Reading in 8 KB chunks keeps large files out of memory.
			while ((n = in.read(buf)) > 0) {
				md.update(buf, 0, n);
			}
			return toHex(md.digest());
		} catch (Exception e) {
			Log.e("MD5", "getFileMd5:" + e.getMessage());
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 比较数据与上次保存在key下的MD5, 不同则保存新值并返回true
	 */
	public static boolean needUpdate(String key, String data) {
		String md5 = toMd5(data);
		// A null data hashes to "" and so matches an unset key, giving false; any real hash
		// differs from the "" default on first use, giving true.
		if (md5.equals(UserConfig.getString(key, ""))) {
			return false;
		}
		// The new hash is stored before returning, so a second call with the same data returns
		// false.
		UserConfig.setString(key, md5);
		return true;
	}
}
