/*
 * Fills the database with moods at chosen days back, opens the charts tab of the main screen and
 * checks what each chart builds. Each chart is a child fragment of the tab's host fragment, found
 * by its container id. Data sets are read through createDataSet, or by reflection for the line
 * chart, and the period dialog is driven through the options menu. The chosen period lives in
 * ChartPeriodManager's single instance, which outlives a test, so it is set back after each one.
 */
package sk.melverio.ilive.mymoods.charts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.list.MyMoodsListFragmentTest;

/**
 * The charts tab of the main screen: the pie of moods, the line of moods over time, the pies of
 * activities with mood improvements and drops, and the choice of the period.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsHostFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Milliseconds in one day, used to date records whole days before now.
     */
    private static final long DAY = 86400000L;

    @After
    public void resetPeriod() {
        // The period is held in a shared singleton; without resetting it to index 1, the period
        // picked in one test would leak into the next.
        ChartPeriodManager.getInstance().setPeriodIndex(1);
    }

    private void addMood(long daysAgo, int mood, int change, Integer... causes) {
        // Dates the record daysAgo × DAY ms before now; the varargs causes are copied into an
        // ArrayList for insertMood.
        DatabaseHelper.insertMood(app, System.currentTimeMillis() - daysAgo * DAY, true, false, mood, 1, change, "",
                new ArrayList<>(Arrays.asList(causes)));
    }

    private MainActivity openCharts() {
        MainActivity main = MyMoodsListFragmentTest.openMain(app);
        ((BottomNavigationView) main.findViewById(R.id.bbMainBottomBar)).setSelectedItemId(R.id.mymoods_action_charts);
        MyMoodsListFragmentTest.idle();
        return main;
    }

    private Fragment chart(MainActivity main, int id) {
        // The charts are children of the tab's host fragment, so they are looked up in its child
        // fragment manager.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.flMainFragmentContainer);
        return host.getChildFragmentManager().findFragmentById(id);
    }

    private List<String> labels(PieDataSet set) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            // Formats each slice as label=value, with the float value truncated to an int.
            labels.add(set.getEntryForIndex(i).getLabel() + "=" + (int) set.getEntryForIndex(i).getValue());
        }
        return labels;
    }

    @Test
    public void pieOfMoodsShowsShareOfTappedSlice() {
        addMood(1, 4, 0);
        addMood(2, 4, 0);
        addMood(3, 2, 0);
        MainActivity main = openCharts();
        PieChartMoodsFragment pie = (PieChartMoodsFragment) chart(main, R.id.frMyMoodsChartsPieMoods);

        PieDataSet moods = pie.createDataSet();
        // Two mood-4 records and one mood-2 record give Good=2 and Bad=1, in that order.
        assertEquals(Arrays.asList("Good=2", "Bad=1"), labels(moods));
        pie.onValueSelected(moods.getEntryForIndex(0), new Highlight(0));
        // The tapped Good slice holds 2 of the 3 records, shown with two decimals as 66.67 %.
        assertEquals("66.67 %     Good", ((TextView) pie.getView().findViewById(R.id.tvPieChartHighLightedEntryText1)).getText().toString());
    }

    @Test
    public void lineChartHasEveryMoodOfThePeriodInTime() throws Exception {
        addMood(3, 2, 0);
        addMood(1, 5, 0);
        MainActivity main = openCharts();
        // createLineDataSet isn't public, so it is reached by reflection; a rename breaks this
        // test only at runtime.
        Method data = LineChartMoodsFragment.class.getDeclaredMethod("createLineDataSet");
        data.setAccessible(true);

        List<Entry> points = ((LineDataSet) data.invoke(chart(main, R.id.frMyMoodsChartsLineMoods))).getEntries();
        assertEquals(2, points.size());
        // One point per mood, oldest first, with the mood as y: 2 from three days ago, then 5 from
        // yesterday.
        assertEquals(2f, points.get(0).getY(), 0f);
        assertEquals(5f, points.get(1).getY(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void piesOfActivitiesWithImprovementsAndDrops() {
        // The first two enabled activities; their real names are looked up below.
        int friends = DatabaseHelper.getAllEnabledActivities(app).get(0).id;
        int sport = DatabaseHelper.getAllEnabledActivities(app).get(1).id;
        // The drop (−1) counts friends once. The two rises (+1) count sport twice and friends
        // once.
        addMood(3, 2, -1, friends);
        addMood(2, 4, 1, sport);
        addMood(1, 5, 1, sport, friends);
        MainActivity main = openCharts();
        String friendsName = DatabaseHelper.getActivityRecordById(app, friends).name;
        String sportName = DatabaseHelper.getActivityRecordById(app, sport).name;

        PieDataSet up = ((PieChartIncreaseMoodFragment) chart(main, R.id.frMyMoodsChartsPieIncrease)).createDataSet();
        PieDataSet down = ((PieChartDecreaseMoodFragment) chart(main, R.id.frMyMoodsChartsPieDecrease)).createDataSet();
        // Improvements list sport=2 before friends=1, and the drops hold only friends=1.
        assertEquals(Arrays.asList(sportName + "=2", friendsName + "=1"), labels(up));
        assertEquals(Arrays.asList(friendsName + "=1"), labels(down));

        // the one slice of the drops is drawn as a whole ring, once the chart's animation is over
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View downChart = chart(main, R.id.frMyMoodsChartsPieDecrease).getView().findViewById(R.id.chPieChartChart1);
        // Native graphics mode makes draw() produce real pixels to count.
        Bitmap drawn = Bitmap.createBitmap(downChart.getWidth(), downChart.getHeight(), Bitmap.Config.ARGB_8888);
        downChart.draw(new Canvas(drawn));
        int slicePixels = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                // Counts only pixels exactly equal to the colour of the drops' single slice.
                slicePixels += drawn.getPixel(x, y) == down.getColor(0) ? 1 : 0;
            }
        }
        // The ring must cover more than a fifth of the chart's area.
        assertTrue(slicePixels > drawn.getWidth() * drawn.getHeight() / 5);
    }

    @Test
    public void chosenPeriodLimitsTheChartsAndShowsInSubtitle() {
        // A mood from 20 days ago lies outside the last 7 days; only yesterday's mood 4 should
        // remain.
        addMood(20, 2, 0);
        addMood(1, 4, 0);
        MainActivity main = openCharts();

        shadowOf(main).clickMenuItem(R.id.optmenu_mymoods_period);
        AlertDialog periods = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the first entry of the period list, which the subtitle check below shows to be
        // "last 7 days".
        periods.getListView().performItemClick(null, 0, 0);
        // Lets the charts reload for the new period before they are read.
        MyMoodsListFragmentTest.idle();

        assertEquals("last 7 days", main.getSupportActionBar().getSubtitle().toString());
        PieChartMoodsFragment pie = (PieChartMoodsFragment) chart(main, R.id.frMyMoodsChartsPieMoods);
        assertEquals(Arrays.asList("Good=1"), labels(pie.createDataSet()));
    }
}
