/*
 * Checks the mood reminder from end to end in Robolectric. The main screen or a boot or
 * time-change broadcast arms an alarm, and NotificationReceiver posts notification 2599 with
 * emoticons and buttons. A tap on its expanded view starts a service intent, and NWIntentService
 * then either saves the mood, opens the add screen or postpones the reminder. setUp marks the
 * first launch as done, applies the settings and makes every hour active, while resetSettings
 * restores the static AppSettings after each test so no state carries over.
 */
package sk.melverio.ilive.notif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MyMoodAddActivity;
import sk.melverio.ilive.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /**
     * Set to the Robolectric application before each test and shared by the helpers below.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.forgetOldApplication();
        // Written with commit so the flag is on disk before the settings are applied and any
        // activity is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_launch_done", true).commit();
        AppSettings.applySettings(app);
        // With all 7 × 24 cells active, whatever time the test runs at falls in an active hour, so
        // scheduling always finds a slot.
        allHoursActive(true);
    }

    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    /**
     * Builds a grid indexed [day][hour], fills every cell with the same value and saves it, so the
     * whole week becomes all on or all off.
     */
    static void allHoursActive(boolean active) {
        boolean[][] cells = new boolean[7][24];
        for (boolean[] day : cells) java.util.Arrays.fill(day, active);
        AppSettings.saveEtwCells(RuntimeEnvironment.getApplication(), cells);
    }

    /**
     * Stores a mood dated `ago` milliseconds before now; for example mood(4, 60_000) is a mood of
     * 4 one minute ago, and the other columns are fixed.
     */
    static void mood(int mood, long ago) {
        DatabaseHelper.insertMood(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - ago, true, false, mood, 1, 0, "", null);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The emoticon or button of the posted notification's expanded view, tapped. */
    private Intent tap(int viewId) {
        // 2599 is the id every test reads the posted notification under.
        Notification notification = shadowOf(notifications()).getNotification(2599);
        // The big remote view is inflated into a throwaway parent so its child views exist and can
        // be clicked.
        View views = notification.bigContentView.apply(app, new FrameLayout(app));
        views.findViewById(viewId).performClick();
        // Idling lets the click's pending intent be delivered before the queue of started services
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    private void handle(Intent intent) {
        // Builds the intent service and calls onHandleIntent directly on the test thread, then
        // idles so the toasts and posts it queued run.
        Robolectric.buildIntentService(NWIntentService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int moodCount() {
        // Counts the rows of the MOODS table and closes the database before returning.
        android.database.sqlite.SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        int n = (int) android.database.DatabaseUtils.queryNumEntries(db, "MOODS");
        db.close();
        return n;
    }

    @Test
    public void mainScreenArmsTheReminderAndTheAlarmShowsIt() {
        // No alarm exists before the main screen is built, so the one found afterwards comes from
        // that screen.
        assertFalse(NotificationAlarmScheduler.isAlarmScheduled(app));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // The scheduler writes the trigger time into the static field as well as into the alarm.
        assertEquals(AppSettings.nextAlarmTime, alarm.getTriggerAtMs());
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        // An empty intent is enough for the receiver to post the notification and arm the next
        // alarm, as the last line checks.
        new NotificationReceiver().onReceive(app, new Intent());
        Notification notification = shadowOf(notifications()).getNotification(2599);
        assertEquals(R.drawable.ic_stat_heart_fill, notification.getSmallIcon().getResId());
        View views = notification.contentView.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) views.findViewById(R.id.ivNotifEmo5)).getDrawable());
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void remindersStoppedByNoActiveHourComeBackAtTheNextStart() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The main screen has already armed an alarm, so there is one to fire once every hour is
        // switched off.
        allHoursActive(false);
        // the reminder is due and finds no active hour for the next one
        AppSettings.saveNextAlarmTime(app, System.currentTimeMillis() - 1);
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // The due reminder is still shown once, but with no active hour left, no next alarm is
        // set.
        assertEquals(1, shadowOf(notifications()).size());
        assertNull(alarms().peekNextScheduledAlarm());

        allHoursActive(true);
        // Building the main screen again after the hours come back re-arms the alarm for a future
        // time.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(alarms().peekNextScheduledAlarm());
        assertTrue(alarms().peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void disabledRemindersShowNothing() {
        AppSettings.setNotificationsEnabled(app, false);
        // With reminders disabled, the receiver neither posts nor reschedules anything.
        new NotificationReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications()).size());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void goodUnchangedMoodIsSavedAtOnce() {
        // The last stored mood is 4; tapping the same emoticon saves a second row at once, shows
        // the saved toast, clears the notification and re-arms the alarm.
        mood(4, 60_000);
        NotificationBuilder.showNotification(app);
        handle(tap(R.id.ivNotifEmo4));
        assertEquals(2, moodCount());
        assertEquals(4, DatabaseHelper.getLastMood(app));
        assertEquals(app.getString(R.string.activity_mymoodadd_toast_mood_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notifications()).size());
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void otherMoodsOpenTheAddScreenWithTheMoodChosen() {
        // Tapping 2 after a stored 4 saves nothing, which keeps the count at 1, and starts
        // MyMoodAddActivity with mood 2 and source 2.
        mood(4, 60_000);
        NotificationBuilder.showNotification(app);
        handle(tap(R.id.ivNotifEmo2));
        assertEquals(1, moodCount());
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMoodAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(2, add.getIntExtra("intent_selected_mood", -1));
        assertEquals(2, add.getIntExtra("intent_source_of_mood", -1));
    }

    @Test
    public void laterPostponesByThreeIntervalsAndDetailOpensTheAddScreen() {
        // With a one-hour interval, the Later button must land between before + 3 h and the time
        // after the tap + 3 h, which bounds it against the passing clock.
        AppSettings.saveCurrentInterval(app, 60 * 60 * 1000L);
        NotificationBuilder.showNotification(app);
        long before = System.currentTimeMillis();
        handle(tap(R.id.tvDndButton1));
        long at = alarms().getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(at >= before + 3 * 3600_000L && at <= System.currentTimeMillis() + 3 * 3600_000L);
        assertEquals(0, shadowOf(notifications()).size());

        NotificationBuilder.showNotification(app);
        // The detail button opens the add screen with mood 0, that is, with no mood chosen.
        handle(tap(R.id.tvDetailedButton1));
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(MyMoodAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("intent_selected_mood", -1));
    }

    @Test
    public void rebootOrTimeChangeArmsTheReminderAgain() {
        // A saved time 10 h ahead is stored so the test can show the boot path ignores it.
        AppSettings.saveNextAlarmTime(app, System.currentTimeMillis() + 10 * 3600_000L);
        long before = System.currentTimeMillis();
        new SystemIntentsReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        long at = alarms().getNextScheduledAlarm().getTriggerAtMs();
        // the saved time is dropped: now + the interval (2 hours)
        assertTrue(at >= before + 2 * 3600_000L && at <= System.currentTimeMillis() + 2 * 3600_000L);

        // Clears the alarms already scheduled so a missing alarm afterwards can only mean the
        // time-change broadcast armed none.
        ShadowAlarmManager.reset();
        // Reminders are switched off through the preference key directly, not through AppSettings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("enable_notification", false).commit();
        new SystemIntentsReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertNull(alarms().getNextScheduledAlarm());
    }
}
