/*
 * Robolectric tests for the avoid tab (tab 1) of MyPowerActivity's sibling My safety. fill builds
 * AvoidAddActivity and types its three fields, and each test presses OK itself. Results are
 * checked in two places: the AVOID table, through SQL ordered by USERORDER, and the RecyclerView
 * on the tab. Where a result passes through MySafetyActivity, the add activity's result intent is
 * handed back to it before the list is read.
 */
package sk.melverio.ilive.mysafety.avoid;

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
import org.robolectric.shadows.ShadowActivity;

import sk.melverio.ilive.R;
import sk.melverio.ilive.causeicons.selector.IconSelectorActivity;
import sk.melverio.ilive.mysafety.MySafetyActivity;

/** Job 43: things to avoid, the second tab of My safety (a fresh database holds the nine defaults). */
@RunWith(RobolectricTestRunner.class)
public class AvoidTest {
    private static final int LIST = R.id.rvMySafetyAvoidRecyclerView;
    /**
     * query turns this into the titles in list order, each followed by '|'.
     */
    private static final String TITLES = "SELECT TITLE FROM AVOID ORDER BY USERORDER";

    /**
     * Text is always "why " plus the title, so only the title and the experience differ between
     * tests.
     */
    private static AvoidAddActivity fill(Intent intent, String title, String experience) {
        AvoidAddActivity add = Robolectric.buildActivity(AvoidAddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.edAvoidAddTitle)).setText(title);
        ((EditText) add.findViewById(R.id.edAvoidAddText)).setText("why " + title);
        ((EditText) add.findViewById(R.id.edAvoidAddExperience)).setText(experience);
        return add;
    }

    /** Adds an item with an icon from the icon selector, finds it by its own experience and opens its detail. */
    @Test
    public void addWithIconAndOpenIt() throws Exception {
        MySafetyActivity activity = open(1);
        assertEquals(9, count(activity, LIST));

        activity.findViewById(R.id.fabMySafetyAddAvoid).performClick();
        // The captured intent builds the add screen and later carries its result back to
        // MySafetyActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        AvoidAddActivity add = fill(started.intent, "Late nights", "Everything looks darker at 3 am");
        add.findViewById(R.id.ivAvoidAddIcon).performClick();
        ShadowActivity.IntentForResult icon = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(IconSelectorActivity.class.getName(), icon.intent.getComponent().getClassName());
        // This answers the icon selector with icon id 75 in "intent_icon_id". The new item is last
        // by USERORDER, so the icon column ends in "|75|".
        shadowOf(add).receiveResult(icon.intent, Activity.RESULT_OK, new Intent().putExtra("intent_icon_id", 75));
        add.findViewById(R.id.fabAvoidAddOK).performClick();
        assertTrue(query("SELECT ICONRESOURCEID FROM AVOID ORDER BY USERORDER").endsWith("|75|"));
        // The add screen's result intent is passed back and the looper is run, so the list on the
        // tab shows the new item.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        idle();

        // "3 AM" matches "3 am" in the experience. The new item is the tenth, position 9, and gets
        // the searched-out mark.
        search(activity, "3 AM");
        View last = row(activity, LIST, 9);
        assertEquals("Late nights", ((TextView) last.findViewById(R.id.tvItemAvoidTitle)).getText().toString());
        assertEquals(View.VISIBLE, last.findViewById(R.id.ivSearchedOutIcon).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabFindNext).getVisibility());
        last.findViewById(R.id.rlItemAvoidContent).performClick();
        // Tapping a row's content starts AvoidDetailActivity, which is built from that started
        // intent.
        AvoidDetailActivity shown = Robolectric.buildActivity(AvoidDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Everything looks darker at 3 am", ((TextView) shown.findViewById(R.id.tvItemAvoidExperience)).getText().toString());
    }

    @Test
    public void titleIsRequiredAndAnEmptyExperienceIsHidden() {
        // With an empty title, OK is refused and the activity stays open.
        AvoidAddActivity add = fill(new Intent(), "", "");
        add.findViewById(R.id.fabAvoidAddOK).performClick();
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edAvoidAddTitle)).setText("Crowds");
        add.findViewById(R.id.fabAvoidAddOK).performClick();
        // Only the "avoid_record" extra is copied into a new intent. The detail screen then hides
        // the experience container (GONE) because the experience is empty.
        Intent detail = new Intent().putExtra("avoid_record", shadowOf(add).getResultIntent().getSerializableExtra("avoid_record"));
        AvoidDetailActivity shown = Robolectric.buildActivity(AvoidDetailActivity.class, detail).setup().get();
        assertEquals(View.GONE, shown.findViewById(R.id.tvItemAvoidContainerExperience).getVisibility());
    }

    @Test
    public void deleteReorderAndLoadDefaultsKeepingOwnItems() throws Exception {
        // "Own" is saved before the tab opens, so the list starts with 10 items: the nine
        // defaults, then Own last.
        fill(new Intent(), "Own", "").findViewById(R.id.fabAvoidAddOK).performClick();
        MySafetyActivity activity = open(1);
        String[] titles = query(TITLES).split("\\|");

        // This deletes the first default, titles[0], leaving 9 items.
        choose(activity, LIST, 0, R.id.flMySafetyRoot, R.id.popupmenu_delete);
        confirm();
        assertEquals(9, count(activity, LIST));
        assertFalse(query(TITLES).contains(titles[0] + "|"));

        ((AvoidAdapter) list(activity, LIST).getAdapter()).onItemMove(8, 7);
        // Out of the 9 items left, position 8 is Own and position 7 is titles[8]. Moving 8 to 7
        // swaps them, so the stored order ends "|Own|titles[8]|".
        assertTrue(query(TITLES).endsWith("|Own|" + titles[8] + "|"));

        shadowOf(activity).clickMenuItem(R.id.optmenu_mysafety_load_default);
        confirm();
        // Restoring the defaults brings the deleted titles[0] back and keeps Own, so there are 10
        // items again.
        assertEquals(10, count(activity, LIST));
        assertTrue(query(TITLES).contains(titles[0] + "|"));
        assertTrue(query(TITLES).contains("Own|"));
    }
}
