/*
 * Robolectric tests of a goal's steps on GoalDetailActivity, which is opened from the first
 * default goal before each test. Steps are driven through the fragment's click and menu callbacks
 * on rows bound by MyPowerTesting.row. Where on-screen layout matters, the tests use the real
 * laid-out rows reached by scrolling instead. The list holds one row more than the steps counted
 * in the progress text: the first default goal shows six rows and 0/5. Row 0 shows a picture that
 * the tests treat as the end of the goal.
 */
package sk.melverio.ilive.mypower.goals.steps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mypower.MyPowerTesting.*;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mypower.MyPowerActivity;
import sk.melverio.ilive.mypower.goals.GoalDetailActivity;

/** Job 40: the steps of a goal, ticked from the bottom up, with the progress bar and pictures. */
@RunWith(RobolectricTestRunner.class)
public class GoalStepsFragmentTest {

    private MyPowerActivity main;
    /**
     * The request from the goal list that opened the detail screen. Its intent is reused to hand
     * the detail's result back to the list.
     */
    private ShadowActivity.IntentForResult start;
    private GoalDetailActivity detail;

    @Before
    public void openFirstGoal() {
        main = open(2);
        ((RecyclerView) main.findViewById(R.id.rvMyPowerGoalsRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the first goal's laid-out row is expected to open the detail screen for a result
        // with request code 300.
        start = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(300, start.requestCode);
        detail = Robolectric.buildActivity(GoalDetailActivity.class, start.intent).setup().get();
        idle(detail);
    }

    private View step(int position) {
        return row(detail.findViewById(R.id.rvMyPowerGoalStepsRecyclerView), position);
    }

    private GoalStepsFragment steps() {
        return (GoalStepsFragment) detail.getSupportFragmentManager().findFragmentById(R.id.flItemGoalStepsFragment);
    }

    private int count() {
        return ((RecyclerView) detail.findViewById(R.id.rvMyPowerGoalStepsRecyclerView)).getAdapter().getItemCount();
    }

    private String progress() {
        // The goal card on the detail screen shows done and total steps, such as 0/5.
        return text(detail.findViewById(R.id.cvItemGoalCard), R.id.tvItemGoalProgressText);
    }

    private void click(int position, int view, int action) {
        // The tapped view picks the action: the check icon ticks, the card expands, and the popup
        // button opens a menu. Action 0 means no menu item follows.
        steps().onItemClick(step(position).findViewById(view), position);
        if (action != 0) {
            steps().onMenuItemClick(new RoboMenuItem(action));
        }
        idle(detail);
    }

    /** Scrolls the list (both ways) until the view is on the screen; true if all of it shows. */
    private boolean onScreen(View view) {
        // immediate = true asks the parents to scroll without animation. The view counts as shown
        // only if its visible rectangle has its full width and height.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(detail);
        Rect shown = new Rect();
        return view.getGlobalVisibleRect(shown) && shown.width() == view.getWidth() && shown.height() == view.getHeight();
    }

    /** Brings the step's row into view as the list lays it out, reads its name and taps its check icon. */
    private View reach(int position) {
        RecyclerView list = detail.findViewById(R.id.rvMyPowerGoalStepsRecyclerView);
        // Unlike row, this uses the holder the list has laid out after scrolling, so its position
        // and size are the ones on screen.
        list.scrollToPosition(position);
        idle(detail);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tick(int position) {
        View row = reach(position);
        // Each step must be fully visible, with its name on one line, before its check icon is
        // tapped.
        assertTrue(onScreen(row.findViewById(R.id.cvItemGoalStepCard)));
        assertEquals(1, ((TextView) row.findViewById(R.id.tvItemGoalStepName)).getLineCount());
        row.findViewById(R.id.ivItemGoalStepCheck).performClick();
        idle(detail);
    }

    private int picture(int position) {
        ImageView picture = step(position).findViewById(R.id.ivItemGoalStepEmoticon);
        // Returns the resource the picture was created from, or 0 when the picture is hidden.
        return picture.getVisibility() == View.VISIBLE ? shadowOf(picture.getDrawable()).getCreatedFromResId() : 0;
    }

    private void choosePictures(int set) {
        // set is the item index in the picture dialog: 0 switches the pictures off and 1 picks the
        // flower set.
        shadowOf(detail).clickMenuItem(R.id.optmenu_goaldetail_select_image);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, set, set);
        idle(detail);
    }

    @Test
    public void addedAndTickedStepsMoveTheProgress() {
        // Six rows hold five steps. Adding one gives seven rows and 0/6.
        assertEquals(6, count());
        assertEquals("0/5", progress());

        shadowOf(detail).clickMenuItem(R.id.optmenu_goaldetail_addstep);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edDialogEditStepName)).setText("Buy shoes");
        confirm(detail);
        assertEquals(7, count());
        assertEquals("0/6", progress());

        // The new step lands at the bottom, row 6, and as the lowest step it can be ticked.
        click(6, R.id.ivItemGoalStepCheck, 0);
        assertEquals("1/6", progress());

        // Leaving with back is expected to set RESULT_OK. The result is then handed to the goal
        // list, whose first goal then shows 1/6.
        detail.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idle(main);
        assertEquals("1/6", text(row(main.findViewById(R.id.rvMyPowerGoalsRecyclerView), 0), R.id.tvItemGoalProgressText));
    }

    /**
     * A 360 × 640 dp phone screen at xhdpi, on which every step is checked to scroll fully into
     * view.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void stepsAreTickedFromTheBottomUp() {
        // Row 1 is the top step. With the steps below it still open it cannot be ticked, so
        // progress stays 0/5.
        click(1, R.id.ivItemGoalStepCheck, 0);
        assertEquals("0/5", progress());
        // Trace of the clicks below. Step 5 ticks (1/5) and step 4 ticks (2/5). Clicking 5 again
        // changes nothing while 4 above it is ticked (2/5). Clicking 4 unticks it (1/5).
        click(5, R.id.ivItemGoalStepCheck, 0);
        click(4, R.id.ivItemGoalStepCheck, 0);
        click(5, R.id.ivItemGoalStepCheck, 0);
        assertEquals("2/5", progress());
        click(4, R.id.ivItemGoalStepCheck, 0);
        assertEquals("1/5", progress());

        // On a phone every step, the top one too, can be reached, read and ticked.
        for (int position = 4; position >= 1; position--) {
            // Rows 4 up to 1, ticked bottom up, finish the goal at 5/5.
            tick(position);
        }
        assertEquals("5/5", progress());
        // With all steps done, the picture in row 0 is shown and must be fully reachable on
        // screen.
        View end = reach(0).findViewById(R.id.ivItemGoalStepEmoticon);
        assertEquals(View.VISIBLE, end.getVisibility());
        assertTrue(onScreen(end));
    }

    @Test
    public void stepsAreReorderedExpandedEditedAndDeleted() {
        String second = text(step(2), R.id.tvItemGoalStepName);
        ((StepsAdapter) ((RecyclerView) detail.findViewById(R.id.rvMyPowerGoalStepsRecyclerView)).getAdapter()).onItemMove(1, 2);
        // The onItemMove(1, 2) call just above swaps the first two steps.
        assertEquals(second, text(step(1), R.id.tvItemGoalStepName));

        click(1, R.id.ivPopUpMenu, R.id.popupmenu_edit);
        // The edit dialog opens filled with the step's current name.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.edDialogEditStepName);
        assertEquals(second, name.getText().toString());
        name.setText("Renamed");
        confirm(detail);
        assertEquals("Renamed", text(step(1), R.id.tvItemGoalStepName));

        View description = step(2).findViewById(R.id.tvItemGoalStepDescription);
        assertEquals(View.GONE, description.getVisibility());
        // Tapping the card toggles the description between GONE and VISIBLE. The row is bound
        // again to read each state.
        click(2, R.id.cvItemGoalStepCard, 0);
        description = step(2).findViewById(R.id.tvItemGoalStepDescription);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertNotEquals("", text(step(2), R.id.tvItemGoalStepDescription));
        click(2, R.id.cvItemGoalStepCard, 0);
        assertEquals(View.GONE, step(2).findViewById(R.id.tvItemGoalStepDescription).getVisibility());

        click(1, R.id.ivPopUpMenu, R.id.popupmenu_delete);
        confirm(detail);
        // Deleting one step leaves five rows and four steps, 0/4.
        assertEquals(5, count());
        assertEquals("0/4", progress());

        // a row dragged over two others in one move lands two places on
        String first = text(step(1), R.id.tvItemGoalStepName);
        ((StepsAdapter) ((RecyclerView) detail.findViewById(R.id.rvMyPowerGoalStepsRecyclerView)).getAdapter()).onItemMove(1, 3);
        // onItemMove(1, 3) moves the row from 1 to 3 in one call, past the two rows between them.
        assertEquals(first, text(step(3), R.id.tvItemGoalStepName));
    }

    @Test
    public void progressPicturesCanBeChosenOrSwitchedOff() {
        // Row 5, the lowest step, shows the default picture until another set is chosen.
        assertEquals(R.drawable.ach_toughtful_180, picture(5));
        choosePictures(1);
        assertEquals(R.drawable.flower_1, picture(5));
        choosePictures(0);
        // With pictures off, every row, row 0 included, shows none.
        for (int i = 0; i < count(); i++) {
            assertEquals(0, picture(i));
        }
    }
}
