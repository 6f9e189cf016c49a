/*
 * Tests the activities list and the add screen by driving their views and then reading the
 * ACTIVITIES table straight from the database. rows gives the table in list order, and
 * openFromMainMenu follows the main menu item into the list. idle lays the list out tall enough
 * for every row to be bound, and row reaches a view inside one bound row. openAddScreen waits for
 * the add screen's icons, which arrive from a background task. setUp drops the previous test's
 * application before any activity is built, and the preferences are cleared after each test.
 */
package sk.melverio.ilive.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

    @Before
    public void setUp() {
        TestApp.forgetOldApplication();
        // Marks the first launch as done so the main screen does not start the first-launch flow
        // in openFromMainMenu.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_launch_done", true).commit();
    }

    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    /** ACTIVITIES rows in the list's order: "name|enabled|recommendation". */
    static ArrayList<String> rows() {
        ArrayList<String> rows = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // USERORDER is the order a drag sets, so index 0 is the top row; each row joins name,
        // enabled as 0 or 1, recommendation and icon resource id, for example Gardening|1|Plant
        // something|iconId.
        try (Cursor c = db.rawQuery("SELECT NAME, ENABLED, RECOMMENDATION, ICONRESOURCEID FROM ACTIVITIES ORDER BY USERORDER", null)) {
            while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getInt(1) + "|" + c.getString(2) + "|" + c.getInt(3));
        }
        // Each call opens its own database and closes it, so every call reads the table afresh.
        db.close();
        return rows;
    }

    static ActivitiesActivity openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Calls the handler with a fake menu item instead of inflating and clicking the menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.optmenu_main_activities));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivitiesActivity activity = Robolectric.buildActivity(ActivitiesActivity.class, intent).setup().get();
        idle(activity);
        return activity;
    }

    static void idle(Activity activity) {
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // A height of 20000 pixels leaves room for every row, so the RecyclerView binds them all
        // and row can reach any position; with a screen-sized height, rows below the fold would
        // have no view holder.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 20000);
    }

    static View row(ActivitiesActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rvActivitiesRecyclerView);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // position must have been bound by the last idle.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    static ActivitiesAddActivity openAddScreen(Intent intent) throws InterruptedException {
        ActivitiesAddActivity add = Robolectric.buildActivity(ActivitiesAddActivity.class, intent).setup().get();
        // The icons are built by a background task.
        for (int i = 0; i < 500 && add.findViewById(R.id.llActivitiesAddContainers).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return add;
    }

    @Test
    public void addsAnActivityWithNameIconAndRecommendation() throws InterruptedException {
        ActivitiesActivity activity = openFromMainMenu();
        int before = rows().size();
        activity.findViewById(R.id.fabActivitiesAdd).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivitiesAddActivity add = openAddScreen(request.intent);

        ((EditText) add.findViewById(R.id.edActivitiesAddName)).setText("Gardening");
        ((EditText) add.findViewById(R.id.edActivitiesAddRecommendation)).setText("Plant something");
        GridLayout group = add.findViewById(R.id.glActivitiesAddContainer1);
        group.getChildAt(0).performClick();
        int iconId = add.viewModel.getSelectedIconId();
        // The first icon of the first group is expected to carry an id from 100 to 199.
        assertTrue(iconId >= 100 && iconId < 200);
        add.findViewById(R.id.fabActivitiesAddOK).performClick();

        assertTrue(add.isFinishing());
        ArrayList<String> rows = rows();
        assertEquals(before + 1, rows.size());
        // The new activity is last in USERORDER, enabled, and holds the typed text and the chosen
        // icon.
        assertEquals("Gardening|1|Plant something|" + iconId, rows.get(rows.size() - 1));
        // Hands the add screen's result intent back to the list as the platform would on return,
        // then lays out again so the new row is bound.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle(activity);
        assertEquals("Gardening", ((TextView) row(activity, rows.size() - 1, R.id.tvItemCauseText)).getText().toString());
    }

    @Test
    public void addScreenRefusesAMissingName() throws InterruptedException {
        ActivitiesAddActivity add = openAddScreen(new Intent());
        int before = rows().size();
        add.findViewById(R.id.fabActivitiesAddOK).performClick();
        // With no name the add screen stays open, writes nothing and shows a dialog.
        assertFalse(add.isFinishing());
        assertEquals(before, rows().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void enableDeleteWithWarningReorderAndDefaults() {
        ActivitiesActivity activity = openFromMainMenu();
        ArrayList<String> defaults = rows();

        // enable or disable
        row(activity, 0, R.id.cbItemCauseEnabled).performClick();
        // Toggling the checkbox flips the enabled field, so the joined row string changes.
        assertNotEquals(defaults.get(0), rows().get(0));

        // a mood uses the second activity: the warning says so, and confirming deletes it
        int usedId = activity.viewModel.getItem(1).id;
        // This mood refers to the second activity's id, so deleting that activity brings up the
        // used-activity warning.
        DatabaseHelper.insertMood(activity, System.currentTimeMillis(), true, false, 2, 1, 0, "",
                new ArrayList<>(Arrays.asList(usedId)));
        row(activity, 1, R.id.ivItemCauseIconDelete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.dialogHelperDialogMessage);
        assertEquals(activity.getString(R.string.activity_activities_delete_dialog_message_used), message.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(defaults.size() - 1, rows().size());
        // After confirming, no mood refers to the deleted id any more.
        assertEquals(0, DatabaseHelper.numberOfActivityUsage(activity, usedId));

        // drag the first row two places down
        String first = rows().get(0);
        // Calls the adapter as a drag would; the moved row must be saved at USERORDER index 2.
        activity.adapter.onItemMove(0, 2);
        assertEquals(first, rows().get(2));

        // load the defaults again
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optmenu_activities_load_default));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // List equality compares every field and the order, so the defaults come back exactly as
        // first read.
        assertTrue(defaults.equals(rows()));
    }

    @Test
    public void showsOrHidesTheRecommendations() {
        ActivitiesActivity activity = openFromMainMenu();
        int withText = -1;
        // Finds the first item with a non-empty recommendation, whose text view must start out
        // visible.
        for (int i = 0; withText < 0; i++) {
            if (!activity.viewModel.getItem(i).recommendation.isEmpty()) withText = i;
        }
        assertEquals(View.VISIBLE, row(activity, withText, R.id.tvItemCauseRecommendation).getVisibility());
        activity.findViewById(R.id.cbActivitiesShowRecommendation).performClick();
        idle(activity);
        assertEquals(View.GONE, row(activity, withText, R.id.tvItemCauseRecommendation).getVisibility());
        // getBoolean's default of true means that false can only come from a stored value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("show_recommendation", true));
    }
}
