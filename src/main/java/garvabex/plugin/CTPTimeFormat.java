/*
 * Turns a millisecond time into a list label. In relative mode the choice depends on calendar
 * days, in the default time zone, relative to a given now; any other mode prints the full date and
 * time.
 */
package garvabex.plugin;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表中的时间显示。
 */
public class CTPTimeFormat {

    /** 相对当前时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。 */
    public static final int MODE_RELATIVE = 4;

    /**
     * @param time 要显示的时间（毫秒）
     * @param now 当前时间（毫秒）
     * @param mode MODE_RELATIVE；其它值显示完整的 "yyyy-MM-dd HH:mm"
     */
    public static String formatTime(long time, long now, int mode) {
        Date date = new Date(time);
        if (mode != MODE_RELATIVE) {
            return format("yyyy-MM-dd HH:mm", date);
        }
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (sameDay(target, today)) {
            return format("HH:mm", date);
        }
        // Yesterday is found by stepping back one calendar day. On the first day of a year it
        // lands in the previous year, which is why sameDay compares the year as well as the day
        // number.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(target, yesterday)) {
            return "昨天 " + format("HH:mm", date);
        }
        if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return format("MM-dd HH:mm", date);
        }
        return format("yyyy-MM-dd", date);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A new formatter per call keeps a SimpleDateFormat from being shared between threads.
     */
    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
