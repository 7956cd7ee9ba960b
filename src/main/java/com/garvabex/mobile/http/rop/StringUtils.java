/*
 * Null-or-empty check; a string of spaces counts as non-empty.
 */
package com.garvabex.mobile.http.rop;

/**
 * 字符串工具。
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
