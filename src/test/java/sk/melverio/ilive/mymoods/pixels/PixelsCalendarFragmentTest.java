/*
 * Robolectric tests of the year-in-pixels calendar. Moods are stored through DatabaseHelper,
 * MainActivity is opened with the list test's helper and switched to the calendar tab, and pixel
 * colours are then read from the grid. Before any read, the test waits until the action bar
 * subtitle names the wanted year, which serves as the signal that that year's grid has been built.
 */
package sk.melverio.ilive.mymoods.pixels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.mymoods.MyMoodAddActivityTest;
import sk.melverio.ilive.mymoods.list.MyMoodsListFragmentTest;
import sk.melverio.ilive.settings.AppSettings;

/**
 * The calendar tab of the main screen: a pixel per day in the colour of its average mood, and the
 * choice of the year.
 */
@RunWith(RobolectricTestRunner.class)
public class PixelsCalendarFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity openCalendar() throws InterruptedException {
        MainActivity main = MyMoodsListFragmentTest.openMain(app);
        ((BottomNavigationView) main.findViewById(R.id.bbMainBottomBar)).setSelectedItemId(R.id.mymoods_action_calendar);
        // The calendar opens on the current year.
        waitForYear(main, Calendar.getInstance().get(Calendar.YEAR));
        return main;
    }

    private void waitForYear(MainActivity main, int year) throws InterruptedException {
        // Polls until the subtitle reads exactly "calendar " followed by the year. A null subtitle
        // counts as not ready yet.
        MyMoodAddActivityTest.idleUntil(() -> main.getSupportActionBar().getSubtitle() != null
                && main.getSupportActionBar().getSubtitle().toString().equals("calendar " + year));
    }

    /** The grid holds a blank corner and 12 month labels, then per day a day label and 12 pixels. */
    private PorterDuffColorFilter pixelColor(MainActivity main, Calendar day) {
        GridLayout grid = main.findViewById(R.id.glMyMoodPixelsContainer);
        // Example: for 15 March, DAY_OF_MONTH 15 and MONTH 2, the index is 13 + 14 × 13 + 1 + 2 =
        // 198. That skips the header row, 14 earlier day rows and the day label.
        int index = 13 + (day.get(Calendar.DAY_OF_MONTH) - 1) * 13 + 1 + day.get(Calendar.MONTH);
        // The pixel's colour is read from the colour filter set on its image view.
        return (PorterDuffColorFilter) ((ImageView) grid.getChildAt(index).findViewById(R.id.ivPixelsPixel)).getColorFilter();
    }

    private void addMood(Calendar time, int mood) {
        DatabaseHelper.insertMood(app, time.getTimeInMillis(), true, false, mood, 1, 0, "", new ArrayList<>());
    }

    @Test
    public void dayPixelHasColourOfItsAverageMood() throws InterruptedException {
        Calendar today = Calendar.getInstance();
        // Noon is chosen so that adding five minutes stays on the same day.
        today.set(Calendar.HOUR_OF_DAY, 12);
        addMood(today, 2);
        today.add(Calendar.MINUTE, 5);
        addMood(today, 5);
        MainActivity main = openCalendar();

        GridLayout grid = main.findViewById(R.id.glMyMoodPixelsContainer);
        // 13 header cells, then 31 day rows of 13 cells each, give 13 + 31 × 13 = 416 children.
        assertEquals(13 + 31 * 13, grid.getChildCount());
        // For moods 2 and 5 on one day, the pixel is expected in the MoodColors colour for 3,
        // applied with SRC_ATOP.
        assertEquals(new PorterDuffColorFilter(MoodColors.getMoodColor(app, 3), PorterDuff.Mode.SRC_ATOP), pixelColor(main, today));
    }

    @Test
    public void chosenYearIsShownAndRemembered() throws InterruptedException {
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        addMood(lastYear, 1);
        addMood(Calendar.getInstance(), 4);
        MainActivity main = openCalendar();

        shadowOf(main).clickMenuItem(R.id.optmenu_mymoods_year);
        AlertDialog years = (AlertDialog) ShadowDialog.getLatestDialog();
        // One mood last year and one this year give two years to choose from.
        assertEquals(2, years.getListView().getAdapter().getCount());
        // Item 1 is expected to be last year, so the list is taken to put the current year first.
        years.getListView().performItemClick(null, 1, 1);
        waitForYear(main, lastYear.get(Calendar.YEAR));

        // A single mood 1 is expected in colour 0, and the chosen year is stored under
        // year_in_pixels_year.
        assertEquals(new PorterDuffColorFilter(MoodColors.getMoodColor(app, 0), PorterDuff.Mode.SRC_ATOP), pixelColor(main, lastYear));
        assertEquals(lastYear.get(Calendar.YEAR), AppSettings.getIntPreference(app, "year_in_pixels_year", 0));
    }
}
