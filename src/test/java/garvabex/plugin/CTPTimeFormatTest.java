package garvabex.plugin;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

/**
 * Times in the chat, file and collection lists, shown relative to now (mode 4).
 */
public class CTPTimeFormatTest {

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void showsTimeTodayYesterdayThisYearOrDate() {
        long now = at(2024, 3, 1, 9, 30);
        assertEquals("08:05", CTPTimeFormat.formatTime(at(2024, 3, 1, 8, 5), now, 4));
        // the day before 1 March of a leap year is 29 February
        assertEquals("昨天 23:59", CTPTimeFormat.formatTime(at(2024, 2, 29, 23, 59), now, 4));
        assertEquals("01-02 07:00", CTPTimeFormat.formatTime(at(2024, 1, 2, 7, 0), now, 4));
        assertEquals("2023-12-31", CTPTimeFormat.formatTime(at(2023, 12, 31, 12, 0), at(2024, 1, 2, 9, 0), 4));
        assertEquals("昨天 12:00", CTPTimeFormat.formatTime(at(2023, 12, 31, 12, 0), at(2024, 1, 1, 9, 0), 4));
    }
}
