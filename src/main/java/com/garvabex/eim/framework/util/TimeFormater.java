/*
 * Converts between epoch milliseconds, Date objects and display text, and parses stored time
 * strings back to milliseconds. Most helpers share the static SimpleDateFormat fields, five of
 * which the static block pins to GMT+8, so text made or read through them gives the same
 * wall-clock value whatever the device zone. formatTimeFromLong instead goes through Android
 * DateUtils in the device zone, then adjusts the result for yesterday and for weekday text. The
 * parse helpers return 0 on failure instead of throwing.
 */
package com.garvabex.eim.framework.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.jivesoftware.smack.util.StringUtils;

public class TimeFormater {
    public static SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat standFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormaterTime = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat dateFormaterDateAndTime = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat parseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    public static SimpleDateFormat parseDateFormatG = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    public static SimpleDateFormat parseDateFormatRoomNoticG = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

    static {
        // Only these five formats get GMT+8; the two patterns ending in Z keep the device default
        // zone when formatting.
        simpleFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        dateFormaterTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        dateFormaterDateAndTime.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        standFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        parseDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
    }

    /**
     * 将XEP-0082 UTC格式的时间字符串转换为毫秒数，解析失败返回0
     *
     * @param date
     * @return
     */
    public static long formatBaseTime(String date) {
        Date dParse = null;
        try {
            // Parses with Smack's shared XEP-0082 UTC format; a ParseException is swallowed so the
            // result falls back to 0, which cannot be told apart from a real epoch-zero time.
            dParse = StringUtils.XEP_0082_UTC_FORMAT.parse(date);
        } catch (ParseException e) {

        }
        return dParse == null ? 0 : dParse.getTime();
    }

    /**
     * 由数值转换为对应的时间字符串
     *
     * @param date
     * @return
     */
    public static String formatStrTime(long date) {
        String result;
        Date d = new Date(date);
        // Rendered in GMT+8, so 0 gives "1970-01-01 08:00:00".
        result = standFormat.format(d);
        return result;
    }

    /**
     * 由毫秒数转换为时间格式，显示时分
     *
     * @param when 毫秒数
     * @return
     */
    public static String formatTimeFromLong(Context context, long when, boolean abbrev) {
        android.text.format.Time then = new android.text.format.Time();
        then.set(when);
        android.text.format.Time now = new android.text.format.Time();
        now.setToNow();

        // Base flags give abbreviated names, capitalised AM/PM and no noon/midnight words; the
        // branches below only add what to show.
        int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_CAP_AMPM | DateUtils.FORMAT_ABBREV_ALL;

        // Same year?
        if (then.year != now.year) {
            // Another year shows year, date and weekday, with no time unless abbrev adds it.
            formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
        } else if (then.yearDay != now.yearDay) {
            // Same year, different day
            if (then.yearDay == now.yearDay - 1) {
                formatFlags |= DateUtils.FORMAT_SHOW_TIME;
            } else {
                formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
            }

        } else {
            // Same day shows the time only.
            formatFlags |= DateUtils.FORMAT_SHOW_TIME;
        }

        if (abbrev) {
            // abbrev forces both date and time on top of whatever the branch chose.
            formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
        }
        String timeDisplay = DateUtils.formatDateTime(context, when, formatFlags);

        // Compares Julian day numbers rather than yearDay, so a time on 31 December still counts
        // as yesterday on 1 January and gets the prefix even though it took the other-year branch.
        if (Time.getJulianDay(when, then.gmtoff) == Time.getJulianDay(now.toMillis(false), now.gmtoff) - 1) {
            timeDisplay = "昨天 " + timeDisplay;
        }

        // 根据星期几问题来完成分割
        if (timeDisplay.contains("周")) {
            // Inserts a comma before the first 周 to separate the weekday from the text in front of
            // it; output without 周 is left as it is.
            int poi = timeDisplay.indexOf("周");
            timeDisplay = timeDisplay.substring(0, poi) + "," + timeDisplay.substring(poi);
        }

        return timeDisplay;
    }

    /**
     * 获取时间yyyy-mm-dd hh:mm格式的字符串
     *
     * @return
     */
    public static String getDate() {
        String dateString = "";
        Date dt = new Date();
        // Current time as yyyy-MM-dd HH:mm in GMT+8.
        dateString = simpleFormat.format(dt);
        return dateString;
    }

    /**
     * 根据date对象，返回当前时间。格式中间以"-"隔开，例如：2010-9-12 16:47
     *
     * @param date
     * @return
     */
    public static String getDate(Date date) {
        // Uses the device default zone, not GMT+8, and pads nothing: 5 March 2010 09:07 gives
        // "2010-3-5 9:7".
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH counts from 0, hence the +1.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DATE));
        String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        String min = String.valueOf(calendar.get(Calendar.MINUTE));

        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(year + "-" + month + "-" + day + " " + hour + ":" + min);
        return sbBuffer.toString();
    }

    /**
     * 由日期字符串，返回毫秒
     *
     * @param dataText 格式形式为 YYYY-MM-DD HH:MM:SS
     * @return 毫秒结果
     */
    public static long getTime(String dataText) {
        long result = 0;
        Date date;
        // Null or empty input returns 0 before any parsing.
        if (null == dataText || dataText.length() == 0) {
            return result;
        }
        try {
            // Input is read as GMT+8, so "1970-01-01 08:00:00" yields 0; text that does not match
            // the pattern also returns 0.
            date = standFormat.parse(dataText);
        } catch (ParseException e) {
            return result;
        }
        result = date.getTime();
        return result;
    }
}
