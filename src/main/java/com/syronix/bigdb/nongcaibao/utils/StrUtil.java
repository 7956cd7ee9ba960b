/*
 * Checks strings for emptiness and matches phone numbers and passwords against regular
 * expressions.
 */
package com.syronix.bigdb.nongcaibao.utils;

import java.util.regex.Pattern;

/**
 * 字符串判断与格式校验
 */
public class StrUtil {

    /** 手机号：1 开头的 11 位数字 */
    private static final String MOBILE = "^1[3-9]\\d{9}$";
    /** 密码：6~32 位，数字与字母结合 */
    private static final String PASSWORD = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}$";

    /** null、空白或服务器返回的 "null" 都算空 */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * @param type 0 手机号，3 密码
     */
    public static boolean matchCheck(String str, int type) {
        switch (type) {
            case 0:
                // Matches the whole string: a 1, then a digit from 3 to 9, then nine more digits.
                return Pattern.matches(MOBILE, str);
            case 3:
                // abc123 passes; 123456 and abcdef fail the two lookaheads.
                return Pattern.matches(PASSWORD, str);
            // Any other type code returns false.
            default:
                return false;
        }
    }
}
