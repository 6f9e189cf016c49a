/*
 * Checks that mood labels and colours come from the saved settings and that the year grid marks
 * days that don't exist. Labels are read by mood number 1 to 5, and the grid is indexed by
 * zero-based month and day.
 */
package sk.melverio.ilive.mymoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.melverio.ilive.mymoods.pixels.YearDayValues;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Mood names and colours follow the settings; the calendar grid has only the days each month has.
 */
@RunWith(RobolectricTestRunner.class)
public class MoodRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedMoodNamesReplaceTheDefaults() {
        // The fifth of the five saved names becomes the label for mood 5.
        assertEquals("Great", MoodLabels.getInstance(app).getLabel(5));
        AppSettings.saveMoodLabels(app, "1", "2", "3", "4", "Superb");
        assertEquals("Superb", MoodLabels.getInstance(app).getLabel(5));
    }

    @Test
    public void moodColoursFollowTheSavedSet() {
        int first = MoodColors.getMoodColor(app, 0);
        AppSettings.setMoodColorSet(app, 1);
        assertEquals(MoodColors.getMoodColorForVariant(app, 0, 1), MoodColors.getMoodColor(app, 0));
        assertNotEquals(first, MoodColors.getMoodColor(app, 0));
        // Restores colour set 0 so later tests see the default colours.
        AppSettings.setMoodColorSet(app, 0);
    }

    @Test
    public void calendarGridHasOnlyRealDays() {
        int[][] leap = YearDayValues.create(2024);
        int[][] common = YearDayValues.create(2023);
        // [1][28] is February 29: 0 (a real day) in 2024 but -1 in 2023. [3][30] is April 31,
        // which never exists, and [11][30] is December 31.
        assertEquals(0, leap[1][28]);
        assertEquals(-1, common[1][28]);
        assertEquals(-1, common[3][30]);
        assertEquals(0, common[11][30]);
    }
}
