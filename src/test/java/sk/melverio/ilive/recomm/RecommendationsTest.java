/*
 * Tests the recommendations list in Robolectric in two roles. From the main menu it is read-only:
 * a one-time notice dialog appears first, then 34 entries show, and a tap does not close the list.
 * In selector mode, opened for result from the activities add screen, picking an entry finishes
 * with RESULT_OK and fills the add screen's recommendation field. The catalog returns empty
 * strings for out-of-range indexes.
 */
package sk.melverio.ilive.recomm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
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

import java.time.Duration;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.activities.ActivitiesAddActivity;
import sk.melverio.ilive.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    @Before
    public void setUp() {
        // Each test starts with the first launch marked as done, and the static settings are reset
        // afterwards.
        TestApp.forgetOldApplication();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_launch_done", true).commit();
    }

    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    /**
     * Builds the dialog activity from the given intent, then advances the main looper by 300 ms so
     * the posts due in that time run before the view is inspected.
     */
    private static RecommendationsDialogActivity open(Intent intent) {
        RecommendationsDialogActivity activity = Robolectric.buildActivity(RecommendationsDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    private static void click(RecommendationsDialogActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rlRecommendationsDialogRecyclerView);
        // The row must already be laid out; findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void readsTheRecommendationsAfterTheOneTimeNotice() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is dispatched directly, and the intent it starts is reused to build the
        // dialog activity.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.optmenu_main_recommendations));
        RecommendationsDialogActivity activity = open(shadowOf(main).getNextStartedActivity());

        // The latest dialog is the one-time notice, identified by the text of its title view.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.activity_recommendations_pjer_request_title),
                ((TextView) notice.findViewById(R.id.dialogHelperDialogTitle)).getText().toString());
        // Accepting the notice and idling lets the list appear behind it.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rlRecommendationsDialogRecyclerView);
        assertEquals(34, list.getAdapter().getItemCount());
        TextView header = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvItemRecommendationHeader);
        assertEquals("Abuse", header.getText().toString());
        // read-only: a tap keeps the list open
        click(activity, 0);
        assertFalse(activity.isFinishing());

        // the notice is shown once
        ShadowDialog.reset();
        open(new Intent());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void attachesARecommendationToAnActivity() {
        AppSettings.setStringSetting(RuntimeEnvironment.getApplication(), "first_launch_psychologist", "seen");
        ActivitiesAddActivity add = Robolectric.buildActivity(ActivitiesAddActivity.class).setup().get();
        add.findViewById(R.id.ivActivitiesAddRecommendationButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        // The add screen asks for a selection through the selector_mode extra.
        assertTrue(request.intent.getBooleanExtra("selector_mode", false));

        RecommendationsDialogActivity selector = open(request.intent);
        // Picking row 2 finishes the selector, and its result intent is fed back to the add screen
        // as the reply to the original request.
        click(selector, 2);
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        shadowOf(add).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        RecommendationCatalog catalog = RecommendationCatalog.getInstance(add);
        // Row 2 of the catalog is headed "Argument", and its full text is what lands in the edit
        // field.
        assertEquals("Argument", catalog.getHeader(2));
        assertEquals(catalog.getText(2), ((EditText) add.findViewById(R.id.edActivitiesAddRecommendation)).getText().toString());
    }

    @Test
    public void catalogIndexOutOfRangeGivesNoText() {
        RecommendationCatalog catalog = RecommendationCatalog.getInstance(RuntimeEnvironment.getApplication());
        // Both ends are checked, -1 below and getCount() just past the last index, and each gives
        // an empty string rather than an exception.
        assertEquals("", catalog.getText(-1));
        assertEquals("", catalog.getHeader(catalog.getCount()));
    }
}
