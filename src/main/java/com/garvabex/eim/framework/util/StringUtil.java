/*
 * Static string checks for null, empty, blank and digits-only, plus truncation and normalisation
 * of full-width characters and punctuation.
 */
package com.garvabex.eim.framework.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		// trim only strips characters up to U+0020, so a full-width space U+3000 does not count as
		// blank.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumeric(String str) {
		return str != null && Pattern.matches("[0-9]+", str);
	}

	/**
	 * 超过len个字符时截断并加"..."
	 */
	public static String cutString(String str, int len) {
		if (str == null || str.length() <= len) {
			return str;
		}
		// The result has len + 3 characters: "abcdef" with len 3 gives "abc...".
		return str.substring(0, len) + "...";
	}

	/**
	 * 全角转半角
	 */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				// Full-width forms U+FF01 to U+FF5E sit 65248 (0xFEE0) above ASCII, so 'Ａ'
				// (U+FF21) becomes 'A' (U+0041).
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}

	/**
	 * 替换通知类【】！：符号, 去掉『』
	 */
	public static String stringFilter(String str) {
		str = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
		// Trimming comes after the replacements, so spaces left at the ends once 『』 are removed
		// also go.
		return str.replaceAll("[『』]", "").trim();
	}
}
