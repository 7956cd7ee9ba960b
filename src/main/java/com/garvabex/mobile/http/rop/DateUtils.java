/*
 * Formats a date with the given pattern in the Constants.DATE_TIMEZONE zone; a new formatter per
 * call avoids sharing a SimpleDateFormat, which is not thread-safe.
 */
package com.garvabex.mobile.http.rop;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期格式化，按 ROP 的时区（GMT+8）。
 */
public class DateUtils {

    public static String format(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone(Constants.DATE_TIMEZONE));
        return format.format(date);
    }
}
