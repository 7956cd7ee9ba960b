/*
 * Converts umid values between long and hexadecimal text; parsing ignores letter case and output
 * is lowercase.
 */
package com.garvabex.eim.framework.util;

/**
 * umid转换工具类
 */
public class UmidUtil {
    public static long parseLong(String umid) {
        return Long.parseLong(umid.toUpperCase(), 16);
    }

    public static String toString(long umid) {
        return Long.toString(umid, 16).toLowerCase();
    }
}
