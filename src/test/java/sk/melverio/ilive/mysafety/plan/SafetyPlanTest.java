/*
 * Robolectric tests that drive the first tab of the My safety screen through its list, add and
 * edit screens, checking both the rendered rows and the SAFETYPLAN table. Each test opens the tab
 * with the statically imported SafetyScreens helpers, then reads rows and query results through
 * them. The tests treat query results as values that are each followed by "|". A screen started
 * for result is built by hand from the started intent. Its result intent is then passed back to
 * the list with receiveResult. idle() runs before the rows are read again.
 */
package sk.melverio.ilive.mysafety.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mysafety.SafetyScreens.*;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownActivity;
import sk.melverio.ilive.mypower.MyPowerActivity;
import sk.melverio.ilive.mysafety.MySafetyActivity;
import sk.melverio.ilive.needhelp.NeedHelpActivity;

/** Job 42: the safety plan, first tab of My safety (a fresh database holds the eight default questions). */
@RunWith(RobolectricTestRunner.class)
public class SafetyPlanTest {
    /**
     * RecyclerView that holds the plan items; each helper call gets it passed in.
     */
    private static final int LIST = R.id.rvMySafetyPlanRecyclerView;
    /**
     * Returns the questions in the user's order, so the ordering checks compare against it.
     */
    private static final String QUESTIONS = "SELECT QUESTION FROM SAFETYPLAN ORDER BY USERORDER";

    /**
     * Reads the text of a TextView inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Adds an own item with a Need help button; the list then shows it last. */
    @Test
    public void addOwnItem() throws Exception {
        // Tab index 0 is the safety plan; the eight rows come from the default questions.
        MySafetyActivity activity = open(0);
        assertEquals(8, count(activity, LIST));

        activity.findViewById(R.id.fabMySafetyAddPlan).performClick();
        // Replaying the intent the list started keeps its extras, so the add screen is built
        // exactly as the list asked.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MySafetyPlanAddItemActivity add = Robolectric.buildActivity(MySafetyPlanAddItemActivity.class, started.intent).setup().get();
        ((EditText) add.findViewById(R.id.edAddSafetyPlanQuestion)).setText("Whom do I call first?");
        ((EditText) add.findViewById(R.id.edAddSafetyPlanAnswer)).setText("Anna");
        ((RadioButton) add.findViewById(R.id.rbSafetyPlanButtonNeedHelp)).setChecked(true);
        add.findViewById(R.id.fabAddSafetyPlanOK).performClick();
        // Robolectric does not deliver results by itself, so the add screen's result intent is
        // handed to the list under the original request intent.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();

        // Position 8 is the ninth row, the one right after the eight defaults.
        View last = row(activity, LIST, 8);
        assertEquals("Anna", text(last, R.id.tvItemSafetyPlanAnswer));
        assertEquals(View.VISIBLE, last.findViewById(R.id.llItemSafetyPlanNeedHelpContainer).getVisibility());
        // The trailing "|" proves the new question is the last value in user order, not just
        // present.
        assertTrue(query(QUESTIONS).endsWith("|Whom do I call first?|"));
    }

    @Test
    public void cardButtonsOpenNeedHelpCalmDownAndMyPower() throws Exception {
        MySafetyActivity activity = open(0);
        // The defaults give item 2 Calm down, item 3 My power and item 4 Need help; item 1 shows none.
        assertEquals(View.GONE, row(activity, LIST, 0).findViewById(R.id.llItemSafetyPlanCalmDownContainer).getVisibility());
        // Each pair is a zero-based row position and the button to press; position 1 is item 2 of
        // the defaults.
        int[][] cards = {{1, R.id.fabItemSafetyPlanCalmDown}, {2, R.id.fabItemSafetyPlanMyPower}, {3, R.id.fabItemSafetyPlanNeedHelp}};
        Class<?>[] opened = {CalmDownActivity.class, MyPowerActivity.class, NeedHelpActivity.class};
        for (int i = 0; i < 3; i++) {
            row(activity, LIST, cards[i][0]).findViewById(cards[i][1]).performClick();
            // getNextStartedActivity takes the started intents one at a time, so each click is
            // checked before the next one.
            assertEquals(opened[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void addNeedsQuestionAndAnswer() {
        // Built without a starting intent, because only the form's own check is tested.
        MySafetyPlanAddItemActivity add = Robolectric.buildActivity(MySafetyPlanAddItemActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edAddSafetyPlanQuestion)).setText("Question only");
        add.findViewById(R.id.fabAddSafetyPlanOK).performClick();
        // With the answer empty, OK leaves the screen open and nothing reaches the table.
        assertFalse(add.isFinishing());
        assertFalse(query(QUESTIONS).contains("Question only"));
    }

    @Test
    public void editChangesAnswerAndButton() throws Exception {
        MySafetyActivity activity = open(0);
        // Picks the edit entry of the popup menu for position 1, the second default item.
        choose(activity, LIST, 1, R.id.flMySafetyRoot, R.id.popupmenu_edit);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        MySafetyPlanEditItemActivity edit = Robolectric.buildActivity(MySafetyPlanEditItemActivity.class, started.intent).setup().get();
        // The order field shows position 1 as "2", one-based.
        assertEquals("2", text(edit.getWindow().getDecorView(), R.id.tvEditSafetyPlanOrder));
        // The default Calm down button of item 2 comes through to the form as the checked radio
        // button.
        assertTrue(((RadioButton) edit.findViewById(R.id.rbSafetyPlanButtonCalmDown)).isChecked());
        ((EditText) edit.findViewById(R.id.edEditSafetyPlanAnswer)).setText("Walk the dog");
        ((RadioButton) edit.findViewById(R.id.rbSafetyPlanButtonMyPower)).setChecked(true);
        edit.findViewById(R.id.fabEditSafetyPlanOK).performClick();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();

        View second = row(activity, LIST, 1);
        assertEquals("Walk the dog", text(second, R.id.tvItemSafetyPlanAnswer));
        assertEquals(View.VISIBLE, second.findViewById(R.id.llItemSafetyPlanMyPowerContainer).getVisibility());
        // Only one button container is visible after switching, so the old Calm down one is
        // hidden.
        assertEquals(View.GONE, second.findViewById(R.id.llItemSafetyPlanCalmDownContainer).getVisibility());
    }

    @Test
    public void deleteReorderAndLoadDefaults() throws Exception {
        MySafetyActivity activity = open(0);
        // The default questions are captured before any change so the reload can be compared to
        // them exactly.
        String defaults = query(QUESTIONS);
        // The escaped pipe splits the result into single questions: q[0] is the first default.
        String[] q = defaults.split("\\|");

        // Deleting position 0 removes q[0] from both the list and the table.
        choose(activity, LIST, 0, R.id.flMySafetyRoot, R.id.popupmenu_delete);
        confirm();
        assertEquals(7, count(activity, LIST));
        assertFalse(query(QUESTIONS).contains(q[0]));

        ((SafetyPlanAdapter) list(activity, LIST).getAdapter()).onItemMove(0, 2);
        assertTrue(query(QUESTIONS).startsWith(q[2] + "|" + q[3] + "|" + q[1] + "|"));

        // Loading defaults goes through a confirm dialog before anything is replaced.
        shadowOf(activity).clickMenuItem(R.id.optmenu_mysafety_load_default);
        // Every row is replaced, the user's own items too, and the dialog says so.
        assertTrue(((TextView) dialog().findViewById(R.id.dialogHelperDialogMessage)).getText().toString()
                .contains("your own items and answers will be deleted"));
        confirm();
        // After confirming, the table holds exactly the original questions in the original order
        // again.
        assertEquals(defaults, query(QUESTIONS));
        assertEquals(8, count(activity, LIST));
    }
}
