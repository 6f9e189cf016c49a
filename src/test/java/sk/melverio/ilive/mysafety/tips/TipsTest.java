/*
 * Robolectric tests for the tips tab (index 3) of My safety: adding a tip, the rules of the add
 * form, search with find-next, and reordering and deleting. Some tests seed the TIPS table with
 * insert() before opening the screen, so the list starts with known rows. Other tests start empty
 * and go through the add screen. The add screen's result is passed back with receiveResult, as in
 * the plan tests. Each test checks both the list rows and the table, using the shared
 * SafetyScreens helpers.
 */
package sk.melverio.ilive.mysafety.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mysafety.SafetyScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.mysafety.MySafetyActivity;

/** Job 45: tips, the fourth tab of My safety (a fresh database holds no tips). */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    /**
     * RecyclerView of the tips tab.
     */
    private static final int LIST = R.id.rvMySafetyTipsRecyclerView;

    /**
     * Writes tips straight to the database, each taking the next order value, so they list in
     * argument order; the text is "about " plus the title.
     */
    private static void insert(String... titles) {
        for (String title : titles) {
            DatabaseHelper.insertTip(RuntimeEnvironment.getApplication(), new Quote2(0, false, true, false, -1, title, "about " + title,
                    DatabaseHelper.getNextOrderTip(RuntimeEnvironment.getApplication())));
        }
    }

    /**
     * Message text of the most recent helper dialog.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(R.id.dialogHelperDialogMessage)).getText().toString();
    }

    /** Adds a coloured tip, sees it listed and opens its detail. */
    @Test
    public void addTipAndOpenIt() throws Exception {
        // Index 3 opens the tips tab, which is empty in a fresh database.
        MySafetyActivity activity = open(3);
        assertEquals(0, count(activity, LIST));

        activity.findViewById(R.id.fabMySafetyAddTips).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        TipsAddActivity add = Robolectric.buildActivity(TipsAddActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.edTipsAddTitle)).setText("Drink water");
        ((EditText) add.findViewById(R.id.edTipsAddText)).setText("A glass every hour");
        add.findViewById(R.id.fabTipsAddOK).performClick();
        // The add screen's result is handed back by hand so the list reloads with the new tip.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();

        View card = row(activity, LIST, 0);
        assertEquals("Drink water", ((TextView) card.findViewById(R.id.tvItemTipTitle)).getText().toString());
        // The colour bar shows because colour was left on in the add form.
        assertEquals(View.VISIBLE, card.findViewById(R.id.vItemTipColorBar).getVisibility());
        // Tapping the card starts the detail screen, which is built from that intent to check the
        // full text.
        card.findViewById(R.id.cvItemTipCard).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        TipsDetailActivity shown = Robolectric.buildActivity(TipsDetailActivity.class, detail).setup().get();
        assertEquals("A glass every hour", ((TextView) shown.findViewById(R.id.tvItemTipsText)).getText().toString());
    }

    @Test
    public void tipNeedsTitleAndTextAndMayHaveNoColour() {
        TipsAddActivity add = Robolectric.buildActivity(TipsAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edTipsAddTitle)).setText("Only a title");
        // Without a text the form does not close.
        add.findViewById(R.id.fabTipsAddOK).performClick();
        assertFalse(add.isFinishing());

        // Unticking colour hides the preview bar; the tip is then stored with colour -1.
        add.findViewById(R.id.cbTipsAddColorSettingEnabled).performClick();
        assertEquals(View.GONE, add.findViewById(R.id.vItemTipColorBar).getVisibility());
        ((EditText) add.findViewById(R.id.edTipsAddText)).setText("and a text");
        add.findViewById(R.id.fabTipsAddOK).performClick();
        // With title and text both filled, OK now finishes the form.
        assertTrue(add.isFinishing());
        assertEquals("-1|", query("SELECT COLOR FROM TIPS"));
    }

    @Test
    public void searchFindsMatchesInTurnAndTellsWhenThereAreNoMore() throws Exception {
        // "Call Eva" and "Music to call" match "CALL" whatever the case, at positions 0 and 2;
        // "Walk" does not.
        insert("Call Eva", "Walk", "Music to call");
        MySafetyActivity activity = open(3);

        search(activity, "CALL");
        assertEquals(View.VISIBLE, row(activity, LIST, 0).findViewById(R.id.ivSearchedOutIcon).getVisibility());
        activity.findViewById(R.id.fabFindNext).performClick();
        idle();
        // Find next skips position 1 and marks the next match at position 2.
        assertEquals(View.VISIBLE, row(activity, LIST, 2).findViewById(R.id.ivSearchedOutIcon).getVisibility());
        activity.findViewById(R.id.fabFindNext).performClick();
        idle();
        // A third search step has no match left, so a dialog says so.
        assertTrue(message().contains("No more tips"));

        search(activity, "xyz");
        // A term with no match at all gives its own message naming the term.
        assertTrue(message().contains("Nothing was found for \"xyz\""));
    }

    @Test
    public void deleteAndReorder() throws Exception {
        insert("One", "Two", "Three");
        MySafetyActivity activity = open(3);

        ((TipsAdapter) list(activity, LIST).getAdapter()).onItemMove(0, 2);
        assertEquals("Two|Three|One|", query("SELECT TITLE FROM TIPS ORDER BY USERORDER"));
        // After the move, position 1 is "Three", so deleting it leaves Two and One.
        choose(activity, LIST, 1, R.id.flMySafetyRoot, R.id.popupmenu_delete);
        confirm();
        assertEquals("Two|One|", query("SELECT TITLE FROM TIPS ORDER BY USERORDER"));
        assertEquals(2, count(activity, LIST));
    }
}
