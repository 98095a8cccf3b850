/*
 * Checks DateUtils on the server's compact digit dates (yyyyMMdd, yyyyMMddHHmmss, yyyyMM):
 * formatting with dashes, month and day counts, the start and end of the next period, and time
 * ranges. Several results depend on the clock, so the test works out today's date and the current
 * hour itself with SimpleDateFormat and Calendar rather than fixing them.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {
    /**
     * Today as yyyyMMdd in the default time zone, the form getNextDate returns.
     */
    static String today() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    @Test
    public void formatsServerDates() {
        // Date and time are separated by two spaces; an empty input gives an empty string rather
        // than an exception.
        assertEquals("2024-03-05  14:30:07", DateUtils.formatDateTime("20240305143007"));
        assertEquals("", DateUtils.formatDateTime(""));
        assertEquals("2024-03-05", DateUtils.formatDate("20240305"));
        String now = DateUtils.getCurrentDateTimeString();
        assertTrue(now.matches("\\d{14}"));
        assertTrue(DateUtils.isToday(now.substring(0, 8)));
        assertTrue(DateUtils.generateVerifyCode().matches("\\d{6}"));
    }

    @Test
    public void countsMonthsAndDays() {
        // Both end months count: November, December, January and February make 4, and one month
        // alone gives 1.
        assertEquals(4, DateUtils.getMonthsBetween("202311", "202402"));
        assertEquals(1, DateUtils.getMonthsBetween("202405", "202405"));
        // 2024 is a leap year, so its February has 29 days against 28 in 2023.
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(28, DateUtils.getDaysInMonth(2023, 2));
        assertEquals(31, DateUtils.getDaysInMonth(2024, 12));
    }

    // A new period starts today, or on the first day after a later end month.
    @Test
    public void nextDateStartsTodayOrAfterTheEndMonth() {
        // "0" and an end date already past both start the new period today.
        assertEquals(today(), DateUtils.getNextDate("0"));
        assertEquals(today(), DateUtils.getNextDate("20100131"));
        // 20991231 rolls over the year to 21000101; 20990531 gives 20990601.
        assertEquals("21000101", DateUtils.getNextDate("20991231"));
        assertEquals("20990601", DateUtils.getNextDate("20990531"));
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        // With "0" the end is next year, this month padded to two digits, then that month's length
        // in next year as the day.
        assertEquals((c.get(Calendar.YEAR) + 1) + DateUtils.padTwoDigits(month)
                + DateUtils.getDaysInMonth(c.get(Calendar.YEAR) + 1, month), DateUtils.getNextMonthEndDate("0"));
    }

    // The pay pages' night pause 22:50-00:10 crosses midnight; ranges are built here around the current hour.
    @Test
    public void timeRangeMayCrossMidnight() {
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        // Start is h-1 and end h-2 (mod 24), so the range wraps past midnight and leaves out only
        // the hour before h-1, keeping now inside; with h = 0 it runs 23:m to 22:m.
        assertTrue(DateUtils.isInTimeRange((h + 23) % 24, m, (h + 22) % 24, m));
        // From one to two hours ahead the range does not wrap and leaves now out.
        assertFalse(DateUtils.isInTimeRange((h + 1) % 24, m, (h + 2) % 24, m));
        // A range whose start and end are both now still counts now as inside.
        assertTrue(DateUtils.isInTimeRange(h, m, h, m));
    }
}
