/*
 * Robolectric tests for the patterns tab (tab 2) of My safety, which starts with five problems
 * that each have solutions. openProblem taps a problem card and builds PatternDetailActivity from
 * the intent that tap started. The tests check the detail screen's solutions list, adding a
 * problem with an icon and colour, editing, reordering and deleting solutions, and search, delete
 * and default restore on the problem list. Stored results are read through SQL on PROBLEMS and
 * SOLUTIONS.
 */
package sk.melverio.ilive.mysafety.patterns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mysafety.SafetyScreens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mysafety.MySafetyActivity;
import sk.melverio.ilive.mysafety.patterns.solutions.SolutionAdapter;
import sk.melverio.ilive.needhelp.NeedHelpActivity;

/** Job 44: problem patterns, the third tab of My safety (a fresh database holds five problems with solutions). */
@RunWith(RobolectricTestRunner.class)
public class PatternsTest {
    private static final int PROBLEMS = R.id.rvMySafetyPatternsRecyclerView;
    private static final int SOLUTIONS = R.id.rvMySafetySolutionsRecyclerView;

    /**
     * Running the looper after the build lets the solutions list load before callers count or
     * reach its rows.
     */
    private static PatternDetailActivity openProblem(MySafetyActivity activity, int position) {
        row(activity, PROBLEMS, position).findViewById(R.id.cvItemProblemCard).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PatternDetailActivity detail = Robolectric.buildActivity(PatternDetailActivity.class, started.intent).setup().get();
        idle();
        return detail;
    }

    /** Opens a problem: a tapped solution expands to show its button, and a new solution is added. */
    @Test
    public void openProblemExpandSolutionAndAddOne() throws Exception {
        MySafetyActivity activity = open(2);
        assertEquals(5, count(activity, PROBLEMS));
        PatternDetailActivity detail = openProblem(activity, 0);
        // The first problem has three solutions.
        assertEquals(3, count(detail, SOLUTIONS));

        View second = row(detail, SOLUTIONS, 1);
        // A collapsed solution row has no NeedHelp button view at all; findViewById returns null,
        // which is more than the button being hidden.
        assertNull(second.findViewById(R.id.fabItemSolutionNeedHelp));
        second.findViewById(R.id.cvItemSolutionCard).performClick();
        idle();
        // After the tap expands the row, it is looked up again, because the old view may have been
        // rebound.
        row(detail, SOLUTIONS, 1).findViewById(R.id.fabItemSolutionNeedHelp).performClick();
        assertEquals(NeedHelpActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // The add-step menu item opens the solution dialog. The name and the calm-down choice are
        // set before confirming.
        shadowOf(detail).clickMenuItem(R.id.optmenu_patterndetail_addstep);
        ((EditText) dialog().findViewById(R.id.edDialogEditSolutionName)).setText("Breathe");
        ((RadioButton) dialog().findViewById(R.id.rbSolutionButtonCalmDown)).setChecked(true);
        confirm();
        assertEquals(4, count(detail, SOLUTIONS));
        // SOLUTION and BUTTONS are joined into one string. The new row is last by _id, and the
        // calm-down choice is stored as 2, giving "Breathe2".
        assertTrue(query("SELECT SOLUTION || BUTTONS FROM SOLUTIONS ORDER BY _id").endsWith("|Breathe2|"));
    }

    @Test
    public void addProblemWithIconAndColour() throws Exception {
        MySafetyActivity activity = open(2);
        activity.findViewById(R.id.fabMySafetyAddPatters).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        PatternAddActivity add = Robolectric.buildActivity(PatternAddActivity.class, started.intent).setup().get();
        // With no title, OK is refused and the screen stays open.
        add.findViewById(R.id.fabPatternAddOK).performClick();
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edItemPatternTitle)).setText("Exams");
        add.findViewById(R.id.ivItemPatternIcon).performClick();
        ShadowActivity.IntentForResult icon = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).receiveResult(icon.intent, Activity.RESULT_OK, new Intent().putExtra("intent_icon_id", 66));
        // The colour row is the first child of the container. Its first child holds the swatches,
        // and the third swatch is tapped.
        ViewGroup picker = (ViewGroup) ((ViewGroup) add.findViewById(R.id.llPatternAddColorSettingContainer)).getChildAt(0);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(2).performClick();
        add.findViewById(R.id.fabPatternAddOK).performClick();
        assertTrue(query("SELECT PROBLEMNAME || ICONRESOURCEID || COLOR FROM PROBLEMS ORDER BY USERORDER")
                .endsWith("|Exams66" + 0xFF9C27B0 + "|"));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();
        // A sixth problem appears once the result reaches the tab and the looper has run.
        assertEquals(6, count(activity, PROBLEMS));
    }

    @Test
    public void editReorderAndDeleteSolutions() throws Exception {
        PatternDetailActivity detail = openProblem(open(2), 1);
        // The subquery picks the second problem by USERORDER, the one opened at position 1, and
        // lists its solutions in their order.
        String sql = "SELECT SOLUTION FROM SOLUTIONS WHERE PROBLEMID = (SELECT _id FROM PROBLEMS ORDER BY USERORDER LIMIT 1 OFFSET 1) ORDER BY USERORDER";
        String[] before = query(sql).split("\\|");

        // The edit reaches the solutions fragment in flItemSolutionsFragment, not the activity's
        // root fragment.
        choose(detail, SOLUTIONS, 0, R.id.flItemSolutionsFragment, R.id.popupmenu_edit);
        ((EditText) dialog().findViewById(R.id.edDialogEditSolutionName)).setText("Slow breathing");
        confirm();
        assertEquals("Slow breathing", ((TextView) row(detail, SOLUTIONS, 0).findViewById(R.id.tvItemSolutionTitle)).getText().toString());

        ((SolutionAdapter) list(detail, SOLUTIONS).getAdapter()).onItemMove(0, 1);
        assertTrue(query(sql).startsWith(before[1] + "|Slow breathing|"));

        // Position 0 now holds before[1]; deleting it leaves one solution fewer, and that text is
        // gone from the database.
        choose(detail, SOLUTIONS, 0, R.id.flItemSolutionsFragment, R.id.popupmenu_delete);
        confirm();
        assertEquals(before.length - 1, count(detail, SOLUTIONS));
        assertFalse(query(sql).contains(before[1]));
    }

    @Test
    public void searchDeleteAndLoadDefaults() throws Exception {
        MySafetyActivity activity = open(2);
        String defaults = query("SELECT PROBLEMNAME FROM PROBLEMS ORDER BY USERORDER");
        String solutions = query("SELECT COUNT(*) FROM SOLUTIONS");

        search(activity, "homeless");
        // "homeless" matches the last of the five problems, position 4.
        assertEquals(View.VISIBLE, row(activity, PROBLEMS, 4).findViewById(R.id.ivSearchedOutIcon).getVisibility());

        choose(activity, PROBLEMS, 0, R.id.flMySafetyRoot, R.id.popupmenu_delete);
        confirm();
        assertEquals(4, count(activity, PROBLEMS));
        // Deleting a problem also removes its solutions, so no solution is left pointing at a
        // missing problem.
        assertEquals("0|", query("SELECT COUNT(*) FROM SOLUTIONS WHERE PROBLEMID NOT IN (SELECT _id FROM PROBLEMS)"));

        shadowOf(activity).clickMenuItem(R.id.optmenu_mysafety_load_default);
        confirm();
        // Restoring the defaults gives back the same names in the same order and the same number
        // of solutions as at the start.
        assertEquals(defaults, query("SELECT PROBLEMNAME FROM PROBLEMS ORDER BY USERORDER"));
        assertEquals(solutions, query("SELECT COUNT(*) FROM SOLUTIONS"));
        assertEquals(5, count(activity, PROBLEMS));
    }
}
