/*
 * Robolectric tests of the mood list on the main screen, driven through MainActivity. Each test
 * stores moods straight through DatabaseHelper, opens the activity, lays the RecyclerView out and
 * reads the bound rows. Edits and deletions go the way a user goes: the row's popup menu, the
 * options menu and the confirmation dialog. Each check reads the database and the adapter count
 * after the main looper has run. openMain and idle are public and static so that the calendar
 * tests can reuse them.
 */
package sk.melverio.ilive.mymoods.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MyMoodAddActivity;
import sk.melverio.ilive.settings.AppSettings;

/**
 * The mood timeline on the main screen: what a row shows, editing and deleting a mood, deleting
 * older moods and all moods from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMoodsListFragmentTest {

    /**
     * Moods are written through this context, the same application the activity under test runs
     * in, so the activity reads the moods stored here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to place moods on earlier days.
     */
    private static final long DAY = 86400000L;

    /**
     * Advances the paused main looper by 300 ms and runs every task posted to it within that time.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    public static MainActivity openMain(Application app) {
        // The flag is written before the activity is built, so it is already stored when setup
        // runs.
        TestApp.forgetOldApplication();
        AppSettings.saveBoolean(app, "first_launch_done", true);
        // setup() takes the activity through create, start and resume. The idle that follows lets
        // the work those steps posted finish before any row is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private void addMood(long time, int mood, String note, Integer... causes) {
        // Every mood gets the same fixed flags and values apart from time, mood, note and causes.
        // The varargs causes are copied into an ArrayList, which is empty when none are given.
        DatabaseHelper.insertMood(app, time, true, false, mood, 1, 0, note, new ArrayList<>(Arrays.asList(causes)));
    }

    private View row(MainActivity main, int position) {
        RecyclerView list = main.findViewById(R.id.rvMyMoodsListRecyclerView);
        // The list is measured and laid out at a fixed 480 × 1600 px because a RecyclerView only
        // creates view holders for positions it has laid out. A position that does not fit in that
        // height has no holder, and the call below then throws a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's menu button, then the item of its popup menu. */
    private void choosePopupItem(MainActivity main, int position, int itemId) {
        // The row's own menu button is clicked first. The item is then handed to the fragment
        // directly instead of being chosen in the shown popup.
        row(main, position).findViewById(R.id.ivPopUpMenu).performClick();
        // The fragment is looked up in the main container, so this only works while the mood list
        // is the shown fragment.
        MyMoodsListFragment list = (MyMoodsListFragment) main.getSupportFragmentManager().findFragmentById(R.id.flMainFragmentContainer);
        list.onMenuItemClick(new RoboMenuItem(itemId));
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the action started by the positive button, and the list refresh, finish
        // before the test reads the database.
        idle();
    }

    @Test
    public void timelineShowsNewestMoodFirstWithNoteAndActivities() {
        // The second enabled activity is used as the one cause of today's mood.
        int sport = DatabaseHelper.getAllEnabledActivities(app).get(1).id;
        addMood(System.currentTimeMillis() - DAY, 2, "");
        // Moods 5 and 2 are shown as Great and Bad. The newer mood, though added second, is
        // expected at position 0.
        addMood(System.currentTimeMillis(), 5, "sunny day", sport);
        MainActivity main = openMain(app);

        View first = row(main, 0);
        assertEquals("Great", text(first, R.id.tvItemMoodText));
        assertEquals("sunny day", text(first, R.id.tvItemMoodNote));
        // One cause gives one child view in the causes container.
        assertEquals(1, ((android.view.ViewGroup) first.findViewById(R.id.flItemMoodCausesContainer)).getChildCount());
        assertEquals("Bad", text(row(main, 1), R.id.tvItemMoodText));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longestDayNameStaysOnOneLine() {
        // Steps back one day at a time from today, at most six steps, to the latest Wednesday,
        // whose name the test treats as the longest.
        Calendar wednesday = Calendar.getInstance();
        while (wednesday.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY) {
            wednesday.add(Calendar.DAY_OF_MONTH, -1);
        }
        addMood(wednesday.getTimeInMillis(), 4, "");
        TextView day = row(openMain(app), 0).findViewById(R.id.tvItemMoodWeekDay);
        assertEquals("WEDNESDAY", day.getText().toString());
        // Native graphics mode measures text with real fonts, so the line count shows how the name
        // actually wraps in the row.
        assertEquals(1, day.getLineCount());
    }

    @Test
    public void moodSavedWhileTheScreenIsHiddenShowsWhenItIsBack() {
        addMood(System.currentTimeMillis() - DAY, 2, "");
        // Same steps as openMain, but the ActivityController is kept so the activity can be sent
        // through stop and restart.
        TestApp.forgetOldApplication();
        AppSettings.saveBoolean(app, "first_launch_done", true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // With the activity stopped, the next mood goes straight to the database, so the list only
        // shows it if it reloads when the activity comes back.
        controller.pause().stop();
        // saved by the shortcut, the widget or a notification
        addMood(System.currentTimeMillis(), 5, "from the widget");
        controller.restart().resume();
        idle();

        assertEquals("from the widget", text(row(controller.get(), 0), R.id.tvItemMoodNote));
        // Two rows are expected: the earlier mood and the one added while stopped.
        assertEquals(2, ((RecyclerView) controller.get().findViewById(R.id.rvMyMoodsListRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void editedMoodIsSavedAndShown() throws InterruptedException {
        addMood(System.currentTimeMillis(), 5, "sunny day");
        MainActivity main = openMain(app);

        choosePopupItem(main, 0, R.id.popupmenu_edit);
        // Edit is expected to start the edit screen for a result with request code 200. Its intent
        // is then used to build that screen.
        ShadowActivity.IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(200, edit.requestCode);
        MyMoodAddActivity editScreen = Robolectric.buildActivity(MyMoodAddActivity.class, edit.intent).setup().get();
        // Waits until the all-activities button is visible, which the test takes as the edit
        // screen having finished loading.
        sk.melverio.ilive.mymoods.MyMoodAddActivityTest.idleUntil(() -> editScreen.findViewById(R.id.btMyMoodAddAllActivities).getVisibility() == View.VISIBLE);
        editScreen.findViewById(R.id.ivEmoticonImage3).performClick();
        editScreen.findViewById(R.id.fabMyMoodAddOK).performClick();
        // The edit screen's result is handed back to the main activity by hand, because
        // Robolectric does not pass results between separately built activities.
        shadowOf(main).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editScreen).getResultIntent());
        idle();

        // Emoticon 3 stores mood 3, which is shown as Okay.
        assertEquals(3, DatabaseHelper.getLastMoodRecord(app).mood);
        assertEquals("Okay", text(row(main, 0), R.id.tvItemMoodText));
    }

    @Test
    public void deletesOneMoodAfterConfirmation() {
        addMood(System.currentTimeMillis() - DAY, 2, "");
        addMood(System.currentTimeMillis(), 5, "");
        MainActivity main = openMain(app);

        // Row 0 is the newest mood, 5. After it is deleted, the last stored record is the older
        // mood 2.
        choosePopupItem(main, 0, R.id.popupmenu_delete);
        confirm();

        assertEquals(2, DatabaseHelper.getLastMoodRecord(app).mood);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvMyMoodsListRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void deletesOlderMoodsThenAllFromTheMenu() {
        // 200 days ago is more than six months back, so only this mood falls under the first menu
        // action.
        addMood(System.currentTimeMillis() - 200 * DAY, 2, "");
        addMood(System.currentTimeMillis(), 5, "");
        MainActivity main = openMain(app);
        RecyclerView list = main.findViewById(R.id.rvMyMoodsListRecyclerView);

        shadowOf(main).clickMenuItem(R.id.optmenu_mymoods_delete_older_6_month);
        confirm();
        // The same RecyclerView is read after both actions, and its adapter count drops from 2 to
        // 1, then to 0.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(5, DatabaseHelper.getLastMoodRecord(app).mood);

        shadowOf(main).clickMenuItem(R.id.optmenu_mymoods_delete_all);
        confirm();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
