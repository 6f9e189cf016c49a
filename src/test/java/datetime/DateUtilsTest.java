package datetime;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The period bounds the mood charts query by, the day keys of the diary and the year bounds of the
 * pixels calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    private static final long DAY = 86400000L;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Bratislava"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void dayBoundsAndPeriodStarts() {
        // 31 March 2024 14:30, the day summer time starts (23 hours long)
        long t = new GregorianCalendar(2024, Calendar.MARCH, 31, 14, 30).getTimeInMillis();
        long start = DateUtils.getStartOfDay(t);
        assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 31).getTimeInMillis(), start);
        assertEquals(new GregorianCalendar(2024, Calendar.APRIL, 1).getTimeInMillis() - 1, DateUtils.getEndOfDay(t));
        assertEquals("20240331", DateUtils.formatDateCompact(start));
        assertEquals("20240331", DateUtils.formatDateCompact(DateUtils.getEndOfDay(t)));

        long today = DateUtils.getStartOfDay(DateUtils.getCurrentTimeMillis());
        assertEquals(today, DateUtils.getStartOfDaysAgo(0));
        Calendar weekAgo = Calendar.getInstance();
        weekAgo.setTimeInMillis(today);
        weekAgo.add(Calendar.DATE, -7);
        assertEquals(weekAgo.getTimeInMillis(), DateUtils.getStartOfDaysAgo(7));
        long monthAgo = DateUtils.getStartOfDaysAgo(30);
        assertEquals(monthAgo, DateUtils.getStartOfDay(monthAgo));
        assertEquals(30, Math.round((today - monthAgo) / (double) DAY));
    }

    @Test
    public void yearBoundsAndWeekdayNames() {
        assertEquals(DateUtils.getEndOfYear(2023) + 1, DateUtils.getStartOfYear(2024));
        assertEquals(366, (DateUtils.getEndOfYear(2024) + 1 - DateUtils.getStartOfYear(2024) + DAY / 2) / DAY);
        assertEquals(2024, DateUtils.getYear(DateUtils.getStartOfYear(2024)));
        assertEquals(2023, DateUtils.getYear(DateUtils.getEndOfYear(2023)));

        String[] days = DateUtils.getShortWeekdays();
        assertEquals(8, days.length);
        assertEquals("Mon", days[Calendar.MONDAY]);
        assertEquals("Sun", days[Calendar.SUNDAY]);
    }
}
