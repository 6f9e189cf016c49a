/*
 * Tests the static AppSettings. Applying settings to fresh preferences gives known defaults, the
 * setters write preferences that applySettings reads back into the static fields, and the theme is
 * resolved from a style name and a colour name. Each test ends with resetSettings so the changed
 * static fields do not leak into the next one.
 */
package sk.melverio.ilive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppSettings.applySettings(context);
    }

    /** AppSettings is static: leave the defaults to the next test. */
    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    @Test
    public void freshInstallDefaults() {
        // The defaults cover language, theme, reminders on, PIN off, a low-mood threshold of 2 and
        // a schedule indexed [day][hour].
        assertEquals("XX", AppSettings.language);
        assertEquals(R.style.AppTheme_Light_BlueGray, AppSettings.themeResId);
        assertTrue(AppSettings.notificationsEnabled);
        assertFalse(AppSettings.pinEnabled);
        assertEquals(2, AppSettings.lowMoodThreshold);
        // Day 0 at 3:00 is off by default, while day 6 at noon is on.
        assertFalse(AppSettings.activeSchedule[0][3]);
        assertTrue(AppSettings.activeSchedule[6][12]);
    }

    @Test
    public void savedValuesComeBackUnderTheKeysOthersRead() {
        AppSettings.setStyle(context, "BLACK");
        AppSettings.setColor(context, "TEAL");
        AppSettings.saveBoolean(context, "use_interval_max", true);
        // pinEnabled follows the use_interval_max key at once, before any reload.
        assertTrue(AppSettings.pinEnabled);
        AppSettings.setNotificationsEnabled(context, false);
        AppSettings.setEtwCell(context, 6, 3, true);
        AppSettings.setOfferChoice(context, 0);

        // Clearing the cell only in memory and then reloading proves setEtwCell stored it, because
        // the reload brings back true.
        AppSettings.activeSchedule[6][3] = false;
        AppSettings.applySettings(context);
        assertEquals(R.style.AppTheme_Black_Teal, AppSettings.themeResId);
        assertTrue(AppSettings.isBlackTheme());
        assertFalse(AppSettings.isDarkTheme());
        assertTrue(AppSettings.pinEnabled);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("enable_notification", true));
        assertTrue(AppSettings.activeSchedule[6][3]);
        // The neighbouring hour keeps its default, so only the one cell was written.
        assertFalse(AppSettings.activeSchedule[6][2]);
        // setOfferChoice(0) comes back from the preferences as a threshold of 0.
        assertEquals(0, AppSettings.lowMoodThreshold);
    }

    @Test
    public void unknownStyleOrColourFallsBackToTheFirst() {
        AppSettings.setStyle(context, "NEON");
        AppSettings.setColor(context, "GOLD");
        // applyStyle only recomputes the theme; unknown style and colour names fall back to Light
        // BlueGray.
        AppSettings.applyStyle();
        assertEquals(R.style.AppTheme_Light_BlueGray, AppSettings.themeResId);
    }

    @Test
    public void everyStyleAndColourIsAThemeWithItsOwnColours() {
        String[] styles = {"LIGHT", "DARK", "BLACK"};
        // Twelve colours over three styles must give 36 distinct theme ids.
        String[] colours = {"BLUEGRAY", "BROWN", "DEEPORANGE", "BLUE", "PURPLE", "TEAL", "RED", "INDIGO",
                "DEEPPURPLE", "GREEN", "PINK", "CYAN"};
        Set<Integer> themes = new HashSet<>();
        for (String style : styles) {
            Set<Integer> primaries = new HashSet<>();
            for (String colour : colours) {
                AppSettings.setStyle(context, style);
                AppSettings.setColor(context, colour);
                AppSettings.applyStyle();
                themes.add(AppSettings.themeResId);
                ContextThemeWrapper themed = new ContextThemeWrapper(context, AppSettings.themeResId);
                TypedValue value = new TypedValue();
                // Each theme must resolve the two app attributes and colorPrimary; value holds the
                // primary colour after the third call.
                assertTrue(themed.getTheme().resolveAttribute(R.attr.myColorTextLabels, value, true));
                assertTrue(themed.getTheme().resolveAttribute(R.attr.myWindowBackgroundExtra, value, true));
                assertTrue(themed.getTheme().resolveAttribute(R.attr.colorPrimary, value, true));
                primaries.add(value.data);
            }
            // Within one style, all twelve colours must have different primary colours.
            assertEquals(colours.length, primaries.size());
        }
        assertEquals(styles.length * colours.length, themes.size());
    }
}
