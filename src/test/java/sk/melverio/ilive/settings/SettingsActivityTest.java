/*
 * Drives SettingsActivity the way a user reaches it, from the main screen menu. The tests cover
 * style and colour changes, switching reminders off, the hours table and its range mode, the
 * low-mood threshold check boxes, the one-time battery-optimisation prompt on leaving, rebuilding
 * the table after a recreate, and the sound and interval controls. setUp marks the first launch as
 * done and clears the static restartPending flag, and the static settings are reset after each
 * test.
 */
package sk.melverio.ilive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch_done", true).commit();
        // restartPending is static, so it is cleared here; a true value later can then only come
        // from the test's own change.
        MainActivity.restartPending = false;
    }

    /** Settings as the user reaches it: from the main screen's menu. */
    private SettingsActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu selection is checked through the intent it starts, which must name SettingsActivity
        // and is reused to build it.
        shadowOf(main).clickMenuItem(R.id.optmenu_main_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Advancing the looper by one second lets delayed setup run before the fragments and views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return settings;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** AppSettings is static: leave the defaults to the next test. */
    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    @Test
    public void appearanceStyleAndColourChangeTheThemeAndRestartTheMainScreen() {
        SettingsActivity settings = openSettings();
        PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.frPrefsFragment);
        Preference style = prefs.findPreference("app_style");
        // The change listener is called directly with DARK; it switches the theme, flags the main
        // screen for restart, finishes settings and starts SettingsActivity again.
        style.getOnPreferenceChangeListener().onPreferenceChange(style, "DARK");
        assertTrue(AppSettings.isDarkTheme());
        assertTrue(MainActivity.restartPending);
        assertTrue(settings.isFinishing());
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // A freshly built SettingsActivity takes the place of the restarted one for the colour
        // step.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = (PreferenceFragment) again.getFragmentManager().findFragmentById(R.id.frPrefsFragment);
        prefs.findPreference("app_colour").getOnPreferenceClickListener().onPreferenceClick(prefs.findPreference("app_colour"));
        ShadowActivity.IntentForResult colourRequest = shadowOf(again).getNextStartedActivityForResult();
        // The colour dialog is built from the intent the preference click asked a result for; Teal
        // under the dark style gives AppTheme_Dark_Teal and stores TEAL.
        ColorDialogActivity colours = Robolectric.buildActivity(ColorDialogActivity.class, colourRequest.intent).setup().get();
        colours.findViewById(R.id.fabColorDialogTeal1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(colours).getResultCode());
        assertEquals(R.style.AppTheme_Dark_Teal, AppSettings.themeResId);
        assertEquals("TEAL", PreferenceManager.getDefaultSharedPreferences(context).getString("app_colour", ""));
    }

    @Test
    public void remindersCanBeSwitchedOffAndTheirHoursChosen() {
        SettingsActivity settings = openSettings();
        SetETWFragment etw = (SetETWFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frSetETWFragment);
        // The table is the scroll view's only child; rows 1 to 7 are days 0 to 6, and within a row
        // the child index is the hour.
        ViewGroup table = (ViewGroup) ((HorizontalScrollView) etw.getView().findViewById(R.id.svSetETWTable1)).getChildAt(0);
        // row 0 holds the hours; Monday 3:00 is off by default
        ((TableRow) table.getChildAt(1)).getChildAt(3).performClick();
        assertTrue(AppSettings.activeSchedule[0][3]);

        ((CheckBox) settings.findViewById(R.id.cbSetNotificationEnable1)).setChecked(false);
        // Unchecking reminders stores false, hides the hours and interval fragments and the sound
        // row, and shows a dialog.
        idle();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_notification", true));
        assertTrue(etw.isHidden());
        assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.frSetIntervalFragment).isHidden());
        assertEquals(View.GONE, settings.findViewById(R.id.rlSetNotificationSound).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lowMoodThresholdFollowsTheTwoChoices() {
        SettingsActivity settings = openSettings();
        CheckBox first = settings.findViewById(R.id.cbOfferTheshold1);
        CheckBox second = settings.findViewById(R.id.cbOfferTheshold2);
        // Both boxes start checked, matching the default threshold of 2.
        assertTrue(first.isChecked() && second.isChecked());
        // The threshold counts the checked boxes: unchecking the second gives 1, then unchecking
        // the first gives 0.
        second.setChecked(false);
        assertEquals(1, AppSettings.lowMoodThreshold);
        first.setChecked(false);
        assertEquals(0, AppSettings.lowMoodThreshold);
        // Checking the second box forces the first on as well, and 2 is stored under
        // offer_threshold.
        second.setChecked(true);
        assertTrue(first.isChecked());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("offer_threshold", -1));
    }

    @Test
    public void leavingAsksToStopBatteryOptimisationOnceWhileRemindersAreOn() {
        SettingsActivity settings = openSettings();
        // The app is reported as not exempt from battery optimisation; the first back press shows
        // a dialog instead of leaving, and the second one finishes.
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(context.getPackageName(), false);
        settings.onBackPressed();
        assertFalse(settings.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rotatingRightAfterTheStartRebuildsTheHoursTable() {
        org.robolectric.android.controller.ActivityController<SettingsActivity> screen =
                Robolectric.buildActivity(SettingsActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        SetETWFragment etw = (SetETWFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.frSetETWFragment);
        assertEquals(8, ((ViewGroup) ((HorizontalScrollView) etw.getView().findViewById(R.id.svSetETWTable1)).getChildAt(0)).getChildCount());
    }

    @Test
    public void etwRangeFillsTheSameHoursOnEachDayAcrossTheWeekEnd() {
        SettingsActivity settings = openSettings();
        SetETWFragment etw = (SetETWFragment) settings.getSupportFragmentManager().findFragmentById(R.id.frSetETWFragment);
        // The group-set button enters range mode, where two taps mark opposite corners of a
        // day-by-hour block.
        settings.findViewById(R.id.btSetETWGroupSet1).performClick();
        ViewGroup table = (ViewGroup) ((HorizontalScrollView) etw.getView().findViewById(R.id.svSetETWTable1)).getChildAt(0);
        ((TableRow) table.getChildAt(7)).getChildAt(23).performClick(); // Sunday 23:00
        ((TableRow) table.getChildAt(1)).getChildAt(1).performClick(); // Monday 1:00
        // From Sunday 23:00 to Monday 1:00, both the days and the hours wrap: hours 23, 0 and 1
        // are set on Sunday and Monday only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(AppSettings.activeSchedule[6][23] && AppSettings.activeSchedule[6][0] && AppSettings.activeSchedule[0][1]);
        assertTrue(AppSettings.activeSchedule[0][23]);
        // Hour 2 lies outside the hour range, and day 3 lies outside the day range, so both stay
        // off.
        assertFalse(AppSettings.activeSchedule[0][2]);
        assertFalse(AppSettings.activeSchedule[3][23]);
    }

    @Test
    public void soundAndIntervalBoundsAreSaved() {
        SettingsActivity settings = openSettings();
        // The sound button opens the system ringtone picker; an empty result intent stores an
        // empty URI shown as "No sound".
        settings.findViewById(R.id.btSetNotificationSelectSound).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, pick.intent.getAction());
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("", AppSettings.ringtoneUri);
        assertEquals("No sound", ((TextView) settings.findViewById(R.id.tvSetNotificationSoundName1)).getText().toString());

        // the longest time goes from 4 h down by 13 steps of 15 min and takes the shortest (1 h) with it
        for (int i = 0; i < 13; i++) settings.findViewById(R.id.tvSetIntervalMaximumMinus1).performClick();
        // The longest time ends at 240 − 13 × 15 = 45 min, and after these five taps the shortest
        // time rests at 15 min.
        for (int i = 0; i < 5; i++) settings.findViewById(R.id.tvSetIntervalMinimumMinus1).performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        assertEquals(45 * 60, prefs.getInt("interval_max_seconds", 0));
        assertEquals(15 * 60, prefs.getInt("interval_min_seconds", 0));
    }
}
