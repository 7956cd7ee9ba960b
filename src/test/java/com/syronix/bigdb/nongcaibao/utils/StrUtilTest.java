/*
 * Checks StrUtil's pattern check for mobile numbers (mode 0) and for passwords (mode 3), and its
 * emptiness test.
 */
package com.syronix.bigdb.nongcaibao.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StrUtilTest {

    @Test
    public void mobileNumbers() {
        // Mode 0 accepts an 11-digit number starting 13, and rejects a number starting 12, one
        // with ten digits and one with twelve.
        assertTrue(StrUtil.matchCheck("13812345678", 0));
        assertFalse(StrUtil.matchCheck("12812345678", 0));
        assertFalse(StrUtil.matchCheck("1381234567", 0));
        assertFalse(StrUtil.matchCheck("138123456789", 0));
    }

    /** 密码应为6~32位数字字母结合 */
    @Test
    public void passwordsMixLettersAndDigits() {
        // Mode 3 needs both letters and digits and at least six characters, so ab12 is too short.
        assertTrue(StrUtil.matchCheck("abc123", 3));
        assertFalse(StrUtil.matchCheck("abcdef", 3));
        assertFalse(StrUtil.matchCheck("123456", 3));
        assertFalse(StrUtil.matchCheck("ab12", 3));
    }

    /** A JSON null read with getString comes back as "null" and counts as empty, like blanks. */
    @Test
    public void emptyValues() {
        assertTrue(StrUtil.isEmpty(null));
        assertTrue(StrUtil.isEmpty("  "));
        assertTrue(StrUtil.isEmpty("null"));
        assertFalse(StrUtil.isEmpty("0"));
    }
}
