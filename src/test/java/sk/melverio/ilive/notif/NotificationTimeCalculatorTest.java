/*
 * Tests NotificationTimeCalculator: how the reminder interval adapts to the last moods, and how
 * reminder times fit the active time window. setUp applies settings, makes every hour active, and
 * bounds the interval between half an hour and eight hours. After each test, the settings are
 * reset. next() records the moods, stores the previous interval, schedules, and reads back the new
 * interval. The window tests switch single day and hour cells on and off to place the next
 * reminder.
 */
package sk.melverio.ilive.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.settings.AppSettings;

/** Reminder intervals after the last moods, and the active time window. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTimeCalculatorTest {

    /**
     * One hour in milliseconds, the unit of the stored interval.
     */
    private static final long HOUR = 3600_000L;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppSettings.applySettings(app);
        RemindersTest.allHoursActive(true);
        // The bounds given here show up in the results as a floor of 0.5 hours and a ceiling of 8
        // hours.
        AppSettings.setMinInterval(app, 1800);
        AppSettings.setMaxInterval(app, 8 * 3600);
    }

    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    /** The next interval in hours, after the given last interval and moods (oldest first). */
    private double next(double lastHours, int... moods) {
        // Mood i is recorded (length - i) minutes ago, so with three moods the ages are 3, 2 and 1
        // minute and the last argument is the newest.
        for (int i = 0; i < moods.length; i++) RemindersTest.mood(moods[i], (moods.length - i) * 60_000L);
        // The previous interval is stored in milliseconds, rounded.
        AppSettings.saveCurrentInterval(app, Math.round(lastHours * HOUR));
        long before = System.currentTimeMillis();
        long at = NotificationTimeCalculator.scheduleWithComputedInterval(app);
        // The scheduled time lies at least one new interval after the call began.
        assertTrue(at >= before + AppSettings.notificationInterval);
        return AppSettings.notificationInterval / (double) HOUR;
    }

    @Test
    public void threeLowMoodsGiveTheShortestInterval() {
        // Three moods of 1 drive the interval straight to the 0.5-hour floor.
        assertEquals(0.5, next(4, 1, 1, 1), 0.001);
    }

    @Test
    public void twoVeryLowMoodsHalveTheInterval() {
        // Moods 3, 1, 1 halve 4 hours to 2. Halving 0.6 gives 0.3, which the floor raises to 0.5.
        assertEquals(2.0, next(4, 3, 1, 1), 0.001);
        assertEquals(0.5, next(0.6, 3, 1, 1), 0.001);
    }

    @Test
    public void betterMoodLengthensTheInterval() {
        // A mood rising from 2 to 4 lengthens 4 hours to about 6.
        assertEquals(6.0, next(4, 2, 4), 0.051);
    }

    @Test
    public void sameMoodKeepsTheInterval() {
        assertEquals(2.0, next(2, 3, 3), 0.051);
    }

    @Test
    public void shortIntervalsScaleWithTheMoodRatio() {
        // With a short interval the mood ratio scales it: 0.5 times 3/2 is 0.75 hours.
        assertEquals(0.75, next(0.5, 2, 3), 0.051);
    }

    @Test
    public void intervalStaysWithinTheBounds() {
        // A rise from 1 to 5 after 6 hours is capped at 8; a fall from 5 to 1 after 1.5 hours
        // stops at 0.5.
        assertEquals(8.0, next(6, 1, 5), 0.001);
        assertEquals(0.5, next(1.5, 5, 1), 0.001);
    }

    /** 1 January 2024 is a Monday. */
    private static long at(int day, int hour, int minute) {
        // Calendar months start at zero, and the time is in the default time zone.
        return new GregorianCalendar(2024, Calendar.JANUARY, day, hour, minute).getTimeInMillis();
    }

    @Test
    public void remindersMoveToTheNextActiveHourKeepingTheMinute() {
        RemindersTest.allHoursActive(false);
        // Day 0 is Monday and day 6 is Sunday, as the getDayAndHour checks confirm.
        AppSettings.setEtwCell(app, 0, 18, true); // Monday 18:00-18:59
        AppSettings.setEtwCell(app, 6, 9, true);  // Sunday 9:00-9:59
        assertEquals(0, NotificationTimeCalculator.getDayAndHour(at(1, 14, 37))[0]);
        assertEquals(6, NotificationTimeCalculator.getDayAndHour(at(7, 14, 37))[0]);
        assertFalse(NotificationTimeCalculator.isActiveAt(at(1, 14, 37)));
        assertTrue(NotificationTimeCalculator.isActiveAt(at(1, 18, 5)));

        // 14:37 is outside the window, so the time moves to the next active hour, 18:00, and keeps
        // its minute 37.
        assertEquals(at(1, 18, 37), NotificationTimeCalculator.addMinuteOffset(at(1, 14, 37)));
        // After 20:10 on Monday the next active cell is Sunday 9, returned at the start of the
        // hour.
        assertEquals(at(7, 9, 0), NotificationTimeCalculator.findNextActiveTime(at(1, 20, 10)));
        // only the hour before is active: next week
        RemindersTest.allHoursActive(false);
        AppSettings.setEtwCell(app, 0, 17, true);
        // On Monday at 18:30, the 17:00 cell of that day has passed, so the next one is Monday 8
        // January.
        assertEquals(at(8, 17, 0), NotificationTimeCalculator.findNextActiveTime(at(1, 18, 30)));
        // only an earlier hour of the same day is active: next week too
        AppSettings.setEtwCell(app, 0, 17, false);
        AppSettings.setEtwCell(app, 0, 9, true);
        assertEquals(at(8, 9, 0), NotificationTimeCalculator.findNextActiveTime(at(1, 18, 30)));

        RemindersTest.allHoursActive(false);
        // With no active hour at all, both lookups return -1.
        assertEquals(-1, NotificationTimeCalculator.findNextActiveTime(at(1, 14, 37)));
        assertEquals(-1, NotificationTimeCalculator.scheduleWithFixedInterval(app));
    }
}
