/*
 * Robolectric tests call DatabaseHelper's static methods on the test application and check table
 * row counts and query results. Each test assumes a newly created database: the first checks empty
 * user tables and seeded default lists, and the others rely on new mood ids starting at 1. Moods
 * are written through a small helper that takes the timestamp, mood value, change value and cause
 * ids, and results are read back through the helper's own queries or a raw count per table.
 */
package sk.melverio.ilive.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.database.model.Photo;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.mypower.goals.GoalDefaults;
import sk.melverio.ilive.mypower.quotes.Quotes;
import sk.melverio.ilive.mysafety.avoid.AvoidPresets;
import sk.melverio.ilive.mysafety.patterns.PatternDefaults;
import sk.melverio.ilive.mysafety.plan.DefaultSafetyPlans;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * The L suffix makes the arithmetic long, so DAY = 24 * HOUR = 86,400,000 ms is computed
     * without int overflow.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    private Context context;
    private long now;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Read once per test so inserted timestamps and the reference times passed to queries are
        // measured from the same instant.
        now = System.currentTimeMillis();
    }

    /**
     * Opens a new helper for each count and closes the database in finally; the first open is also
     * what creates the tables and loads the defaults.
     */
    private long count(String table) {
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        try {
            return DatabaseUtils.queryNumEntries(db, table);
        } finally {
            db.close();
        }
    }

    /**
     * Fills the remaining insertMood arguments with fixed values (true, false, 0 and an empty
     * string) and copies the cause ids into an ArrayList; mood(now - HOUR, 3, 0, 2, 5) stores mood
     * 3 with change 0 and causes 2 and 5.
     */
    private void mood(long timestamp, int mood, int change, Integer... causes) {
        DatabaseHelper.insertMood(context, timestamp, true, false, mood, 0, change, "",
                new ArrayList<>(Arrays.asList(causes)));
    }

    @Test
    public void firstOpenCreatesTablesAndLoadsDefaults() {
        for (String table : new String[]{"MOODS", "CAUSES", "PHOTOS", "DIARY", "GRATITUDE", "THOUGHTS",
                "DREAMS", "TIPS", "ACHIEVEMENTS"}) {
            assertEquals(table, 0, count(table));
        }
        assertEquals(CauseCatalog.causeRows.length, count("ACTIVITIES"));
        assertEquals(Quotes.QUOTE_IDS.length, count("QUOTES"));
        assertEquals(AvoidPresets.PRESETS.length, count("AVOID"));
        assertEquals(DefaultSafetyPlans.defaultPlans.length, count("SAFETYPLAN"));
        assertEquals(GoalDefaults.defaultGoals.length, count("GOALS"));
        assertEquals(PatternDefaults.defaultProblems.length, count("PROBLEMS"));
        assertTrue(count("GOALSTEPS") > 0);
        assertTrue(count("SOLUTIONS") > 0);
        assertTrue(count("NEEDHELPBUTTONS") > 0);
    }

    @Test
    public void moodReadsBackWithCausesAndChangeIsRated() {
        // With no mood stored yet, the comparison reports -99 rather than a change.
        assertEquals(-99, DatabaseHelper.getMoodChange(context, 3));
        mood(now - HOUR, 3, 0, 2, 5);
        MoodRecord last = DatabaseHelper.getLastMoodRecord(context);
        assertEquals(3, last.mood);
        assertEquals(now - HOUR, last.timestamp);
        assertEquals(Arrays.asList(2, 5), DatabaseHelper.getCausesOfMoodRecord(context, last.id));

        // The last stored mood is 3, so 4 rates as 1, 3 as 0 and 2 as -1; the since-variant gives
        // the same results when measured from now.
        assertEquals(1, DatabaseHelper.getMoodChange(context, 4));
        assertEquals(0, DatabaseHelper.getMoodChange(context, 3));
        assertEquals(-1, DatabaseHelper.getMoodChange(context, 2));
        assertEquals(1, DatabaseHelper.getMoodChangeSince(context, 4, now));
        assertEquals(0, DatabaseHelper.getMoodChangeSince(context, 3, now));
        assertEquals(-1, DatabaseHelper.getMoodChangeSince(context, 2, now));
        // Only a mood of the last 48 hours counts.
        assertEquals(-99, DatabaseHelper.getMoodChangeSince(context, 4, now + 2 * DAY));
    }

    @Test
    public void deleteOlderThanRemovesJustThoseRowsAndCountsThem() {
        mood(now - 30 * DAY, 2, 0, 1);
        mood(now - 20 * DAY, 3, 0, 1);
        mood(now - HOUR, 4, 0, 1);
        // Moods 30 and 20 days old fall before the cutoff of 10 days ago and the one from an hour
        // ago does not. The call returns 2, and the CAUSES rows of the deleted moods go as well,
        // leaving one row in each table.
        assertEquals(2, DatabaseHelper.deleteMoodRecordsOlderThan(context, now - 10 * DAY));
        assertEquals(1, count("MOODS"));
        assertEquals(1, count("CAUSES"));
        assertEquals(4, DatabaseHelper.getLastMood(context));
    }

    @Test
    public void nextOrderFollowsTheHighestOfEachList() {
        // The next order is the highest stored order plus one, so the seeded presets and plans
        // come out at their count plus one. An empty tip or photo list gives 0, not 1, and a tip
        // stored with order 6 gives 7, a photo with order 4 gives 5.
        assertEquals(AvoidPresets.PRESETS.length + 1, DatabaseHelper.getNextAvoidOrder(context));
        assertEquals(DefaultSafetyPlans.defaultPlans.length + 1, DatabaseHelper.getNextOrderSafetyPlanRecord(context));
        assertEquals(0, DatabaseHelper.getNextOrderTip(context));
        DatabaseHelper.insertTip(context, new Quote2(0, false, true, false, 0, "t", "x", 6));
        assertEquals(7, DatabaseHelper.getNextOrderTip(context));
        assertEquals(0, DatabaseHelper.getNextOrderPhoto(context));
        DatabaseHelper.insertPhoto(context, new Photo(0, false, true, false, "n", "p.jpg", "", now, 4));
        assertEquals(5, DatabaseHelper.getNextOrderPhoto(context));
        assertTrue(DatabaseHelper.getNextGoalOrder(context) > 0);
        assertTrue(DatabaseHelper.getNextOrderProblem(context) > 0);
        assertTrue(DatabaseHelper.getNextOrderSolution(context) > 0);
        assertTrue(DatabaseHelper.getNextGoalStepOrder(context) > 0);
        // These two take an open database instead of a context, so the test opens and closes one
        // itself.
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        assertTrue(DatabaseHelper.getNextOrderQuote(db) > 0);
        assertTrue(DatabaseHelper.getNextNeedHelpButtonOrder(db) > 0);
        db.close();
    }

    @Test
    public void offerQueriesFindMoodsOfCausesAndTheImprovementsAfterThem() {
        mood(now - 5 * HOUR, 2, 0, 7);      // id 1
        mood(now - 4 * HOUR, 4, 1);         // id 2: improved after 1
        mood(now - 3 * HOUR, 1, 0, 7, 8);   // id 3
        mood(now - 2 * HOUR, 2, 1);         // id 4: improved, but below 3
        mood(now - HOUR, 3, 0, 8);          // id 5, the newest of the causes

        // Records 3 and 1 come back newest first. Record 5 also has cause 8 but is not in the
        // result, so the newest record with one of the causes is left out.
        ArrayList<Integer> ofCauses = DatabaseHelper.getMoodRecordIdsOfCauses(context, Arrays.asList(7, 8));
        assertEquals(Arrays.asList(3, 1), ofCauses);
        // Of the records that follow 3 and 1, only record 2 qualifies: record 4 also improved, but
        // its mood of 2 is below 3.
        assertEquals(Arrays.asList(2), DatabaseHelper.getMoodRecordIdsImprovingMood(context, ofCauses));
        assertTrue(DatabaseHelper.getMoodRecordIdsOfCauses(context, new ArrayList<Integer>()).isEmpty());
    }
}
