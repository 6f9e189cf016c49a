/*
 * Robolectric tests of the goals tab of My power, starting from the five default goals. Goals are
 * added or edited through GoalAddActivity, and saveGoal hands its result back. popup sends a row's
 * menu action straight to the fragment, while the archive and active views are switched from the
 * options menu. Rows are read through MyPowerTesting.row, so positions need not be on screen.
 */
package sk.melverio.ilive.mypower.goals;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mypower.MyPowerTesting.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mypower.MyPowerActivity;

/** Job 39: goals with colour and step progress. */
@RunWith(RobolectricTestRunner.class)
public class GoalsFragmentTest {

    private MyPowerActivity a;

    private RecyclerView list() {
        return a.findViewById(R.id.rvMyPowerGoalsRecyclerView);
    }

    private String title(int position) {
        return text(row(list(), position), R.id.tvItemGoalTitle);
    }

    private GoalsFragment goals() {
        return (GoalsFragment) a.getSupportFragmentManager().findFragmentById(R.id.flMyPowerRoot);
    }

    private void popup(int position, int action) {
        // The row's popup button is passed to the fragment so that the menu item that follows
        // applies to that position. The idle lets the change show in the list.
        goals().onItemClick(row(list(), position).findViewById(R.id.ivPopUpMenu), position);
        goals().onMenuItemClick(new RoboMenuItem(action));
        idle(a);
    }

    /** Fills and saves the goal screen the list started, and hands its result back. */
    private void saveGoal(String title, String text) {
        // Both adding and editing are expected to start the goal screen for a result with request
        // code 301.
        ShadowActivity.IntentForResult start = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(301, start.requestCode);
        GoalAddActivity add = Robolectric.buildActivity(GoalAddActivity.class, start.intent).setup().get();
        ((EditText) add.findViewById(R.id.edItemGoalTitle)).setText(title);
        ((EditText) add.findViewById(R.id.edItemGoalText)).setText(text);
        add.findViewById(R.id.fabGoalAddOK).performClick();
        // The goal screen's own result code and intent are passed back, then idle lets the list
        // refresh.
        shadowOf(a).receiveResult(start.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle(a);
    }

    @Test
    public void addedGoalIsListedWithItsProgress() {
        a = open(2);
        // A fresh install holds five default goals, and the first shows 0 of its 5 steps done.
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("0/5", text(row(list(), 0), R.id.tvItemGoalProgressText));

        a.findViewById(R.id.fabMyPowerAddGoal).performClick();
        saveGoal("Run 5 km", "I will feel fit");

        assertEquals(6, list().getAdapter().getItemCount());
        // The new goal is appended as the sixth row, position 5. It has no steps, so its progress
        // reads 0/0.
        assertEquals("Run 5 km", title(5));
        assertEquals("0/0", text(row(list(), 5), R.id.tvItemGoalProgressText));
    }

    @Test
    public void goalIsEditedArchivedRestoredAndDeleted() {
        a = open(2);
        String first = title(0);
        popup(0, R.id.popupmenu_edit);
        saveGoal("Walk every day", "Fresh air");
        // An edit keeps the goal at position 0.
        assertEquals("Walk every day", title(0));

        popup(0, R.id.popupmenu_archive);
        // Archiving takes the goal out of the active list, from 5 to 4.
        assertEquals(4, list().getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.optmenu_mypower_archive);
        idle(a);
        assertEquals("Goals (archive)", subtitle(a));
        // the overflow now offers the way back to the active goals
        assertTrue(((androidx.appcompat.widget.Toolbar) a.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.optmenu_mypower_active).isVisible());
        assertEquals("Walk every day", title(0));
        popup(0, R.id.popupmenu_restore);
        // Restoring empties the archive, and back in the active view the count is 5 again.
        assertEquals(0, list().getAdapter().getItemCount());
        shadowOf(a).clickMenuItem(R.id.optmenu_mypower_active);
        idle(a);
        assertEquals(5, list().getAdapter().getItemCount());

        popup(0, R.id.popupmenu_delete);
        confirm(a);
        assertEquals(4, list().getAdapter().getItemCount());
        // After the delete, position 0 is expected to hold a goal other than the first one read at
        // the start.
        assertNotEquals(first, title(0));
    }

    @Test
    public void goalsAreReorderedSearchedAndDefaultsComeBack() {
        a = open(2);
        String first = title(0);
        String second = title(1);
        ((GoalsAdapter) list().getAdapter()).onItemMove(0, 1);
        // The onItemMove(0, 1) call just above swaps the first two goals.
        assertEquals(second, title(0));
        assertEquals(first, title(1));

        // The search ignores case. From 0 it finds the moved goal and shows the find-next button,
        // while the same search from 1 ends in a dialog.
        goals().find(first.toUpperCase(), 0);
        idle(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabFindNext).getVisibility());
        goals().find(first, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        popup(0, R.id.popupmenu_delete);
        confirm(a);
        shadowOf(a).clickMenuItem(R.id.optmenu_mypower_load_default);
        confirm(a);
        // Loading the defaults after a delete gives 5 goals, not 4 plus 5, so the defaults replace
        // the list rather than adding to it.
        assertEquals(5, list().getAdapter().getItemCount());
    }

    @Test
    public void goalNeedsTitleAndText() {
        // The goal screen is built on its own from an empty intent. A title without text is
        // refused, so the screen stays open and shows a dialog.
        GoalAddActivity add = Robolectric.buildActivity(GoalAddActivity.class, new Intent()).setup().get();
        ((EditText) add.findViewById(R.id.edItemGoalTitle)).setText("Only a title");
        add.findViewById(R.id.fabGoalAddOK).performClick();
        assertFalse(add.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
