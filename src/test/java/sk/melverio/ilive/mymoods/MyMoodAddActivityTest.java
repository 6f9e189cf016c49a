/*
 * Drives the add-mood screen the way a user would and checks what reaches the database and the
 * screens around it. One test starts from the main screen's add button, saves a mood with an
 * activity, a note and yesterday's date, then hands the result back to the main screen and counts
 * the timeline rows. The other two open the screen directly: a low mood with no activity must be
 * refused, and a low mood with an activity must lead to the offer screen listing an earlier note.
 * Because the screen loads data in the background and posts delayed work, idleUntil keeps
 * advancing the main looper until a condition holds.
 */
package sk.melverio.ilive.mymoods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseIconView;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.mymoods.list.MyMoodsListFragmentTest;

/**
 * The add-mood screen, from the main screen's add button: saving a mood with its activities, note
 * and an earlier date, shown in the timeline; the refusal of a low mood without an activity; the
 * offer of what helped before after a low mood.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMoodAddActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Work done by AsyncTasks and delayed posts: run the main looper until it is done. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times. Each pass advances the fake main-looper clock by 10 ms and sleeps
        // 10 ms of real time so background threads can finish, which gives at most about 5 s of
        // each.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the condition still doesn't hold after the last pass.
        assertTrue(condition.getAsBoolean());
    }

    private MyMoodAddActivity openAddScreen() throws InterruptedException {
        return openAddScreen(new Intent(app, MyMoodAddActivity.class));
    }

    private MyMoodAddActivity openAddScreen(Intent intent) throws InterruptedException {
        MyMoodAddActivity activity = Robolectric.buildActivity(MyMoodAddActivity.class, intent).setup().get();
        // The all-activities button turning visible marks the end of loading; without this wait
        // the cause grid may still be empty.
        idleUntil(() -> activity.allActivitiesButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    private void clickCause(MyMoodAddActivity activity, int activityId) {
        GridLayout grid = activity.findViewById(R.id.glMyMoodAddCausesContainer);
        // Every child of the grid is cast to CauseIconView. Each icon with a matching id is
        // clicked, and if none matches, nothing happens.
        for (int i = 0; i < grid.getChildCount(); i++) {
            CauseIconView cause = (CauseIconView) grid.getChildAt(i);
            if (cause.getCauseId() == activityId) {
                cause.performClick();
            }
        }
    }

    @Test
    public void recordsMoodWithActivityNoteAndEarlierDate() throws InterruptedException {
        int activityId = DatabaseHelper.getAllEnabledActivities(app).get(0).id;
        MainActivity main = MyMoodsListFragmentTest.openMain(app);
        main.findViewById(R.id.fabMainAddMood).performClick();
        // The main screen starts the add screen for a result. Its intent is kept so the result can
        // be handed back later for the same request.
        ShadowActivity.IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        MyMoodAddActivity activity = openAddScreen(add.intent);

        // Emoticon 4 stands for mood 4, as the assertion on the saved record checks.
        activity.findViewById(R.id.ivEmoticonImage4).performClick();
        clickCause(activity, activityId);
        ((EditText) activity.findViewById(R.id.edMyMoodAddNote)).setText("after the run");
        // The time entry has to be opened before the date icon, which opens a DatePickerDialog.
        activity.findViewById(R.id.btMyMoodAddEnterTime).performClick();
        activity.findViewById(R.id.ivMyMoodAddEnterTimeDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Calendar months are zero-based, just like the picker's month. add(DATE, -1) rolls across
        // month and year edges, so January 1 becomes December 31.
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted dialog callbacks so the chosen date is applied before saving.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fabMyMoodAddOK).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        MoodRecord saved = DatabaseHelper.getLastMoodRecord(app);
        assertEquals(4, saved.mood);
        assertEquals("after the run", saved.note);
        assertEquals(Arrays.asList(activityId), DatabaseHelper.getCausesOfMoodRecord(app, saved.id));
        Calendar savedDay = Calendar.getInstance();
        savedDay.setTimeInMillis(saved.timestamp);
        // Only the day of the year is compared. On January 1, for example, yesterday is day 365
        // (or 366) of the previous year on both sides, so the check still matches.
        assertEquals(yesterday.get(Calendar.DAY_OF_YEAR), savedDay.get(Calendar.DAY_OF_YEAR));
        // Hands the add screen's result back to the main screen so it reloads its list; after
        // idling, the timeline must hold exactly this one record.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        MyMoodsListFragmentTest.idle();
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvMyMoodsListRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void lowMoodWithoutActivityIsRefused() throws InterruptedException {
        MyMoodAddActivity activity = openAddScreen();

        // Emoticon 1 is the lowest mood. With no activity clicked, OK must show the missing-cause
        // warning instead of saving.
        activity.findViewById(R.id.ivEmoticonImage1).performClick();
        activity.findViewById(R.id.fabMyMoodAddOK).performClick();

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogHelperDialogMessage);
        assertEquals(app.getString(R.string.activity_mymoodadd_warning_missing_cause_msg), message.getText().toString());
        assertFalse(activity.isFinishing());
        // A null last record means nothing was written.
        assertNull(DatabaseHelper.getLastMoodRecord(app));
    }

    @Test
    public void lowMoodOffersWhatHelpedBefore() throws InterruptedException {
        int stress = DatabaseHelper.getAllEnabledActivities(app).get(0).id;
        int sport = DatabaseHelper.getAllEnabledActivities(app).get(1).id;
        // 3 × 86,400,000 ms is 259,200,000 ms, three days before now.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 86400000L;
        DatabaseHelper.insertMood(app, threeDaysAgo, true, false, 1, 1, -99, "", new ArrayList<>(Arrays.asList(stress)));
        // Two hours (7,200,000 ms) after the low mood with the stress activity comes a higher mood
        // with the sport activity. Its note is the one the offer screen is expected to list.
        DatabaseHelper.insertMood(app, threeDaysAgo + 7200000L, true, false, 4, 1, 1, "went for a walk", new ArrayList<>(Arrays.asList(sport)));
        MyMoodAddActivity activity = openAddScreen();

        activity.findViewById(R.id.ivEmoticonImage1).performClick();
        clickCause(activity, stress);
        activity.findViewById(R.id.fabMyMoodAddOK).performClick();
        // 300 ms of fake time lets the delayed post that opens the offer screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(OfferSolutionActivity.class.getName(), offer.getComponent().getClassName());
        OfferSolutionActivity offerScreen = Robolectric.buildActivity(OfferSolutionActivity.class, offer).setup().get();
        LinearLayout offers = offerScreen.findViewById(R.id.llOfferSolutionContainer);
        // Exactly one earlier record must be offered, and its note text must be shown.
        assertEquals(1, offers.getChildCount());
        assertEquals("went for a walk", ((TextView) offers.getChildAt(0).findViewById(R.id.tvItemOfferNote)).getText().toString());
    }
}
