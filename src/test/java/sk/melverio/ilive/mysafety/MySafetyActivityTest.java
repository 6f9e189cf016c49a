/*
 * One Robolectric test that follows My safety end to end. It opens the activity from
 * MainActivity's menu, switches tabs with the bottom bar, and checks that each tab sets its own
 * subtitle, toolbar menu items and help dialog. It then builds a new activity to check that the
 * last chosen tab is opened again. It uses the SafetyScreens helpers start, idle and dialog.
 */
package sk.melverio.ilive.mysafety;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mysafety.SafetyScreens.*;

import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mysafety.tips.TipsFragment;

@RunWith(RobolectricTestRunner.class)
public class MySafetyActivityTest {

    /**
     * The main menu opens My safety; its bottom bar switches tabs, each tab gets its own menu and
     * help, and the last tab is reopened.
     */
    @Test
    public void openFromMainSwitchTabsAndReopenTheLastOne() throws Exception {
        // The first-launch flag is written to the default preferences before MainActivity is
        // built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("first_launch_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_mysafety);
        // MainActivity only fires the intent. The test checks the target class, then builds My
        // safety itself on tab 0, the safety plan.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MySafetyActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MySafetyActivity> controller = start(0);
        MySafetyActivity activity = controller.get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        Menu menu = toolbar.getMenu();
        assertEquals("Safety plan", toolbar.getSubtitle().toString());
        // On the plan tab search is hidden and load-default is shown; on the tips tab below it is
        // the other way round.
        assertFalse(menu.findItem(R.id.optmenu_mysafety_search).isVisible());
        assertTrue(menu.findItem(R.id.optmenu_mysafety_load_default).isVisible());

        ((BottomNavigationView) activity.findViewById(R.id.bbMySafetyBottomBar)).setSelectedItemId(R.id.mysafety_action_tips);
        // Running the looper lets the tab's fragment transaction and the menu update finish before
        // the subtitle is read.
        idle();
        assertEquals("Tips", toolbar.getSubtitle().toString());
        assertTrue(menu.findItem(R.id.optmenu_mysafety_search).isVisible());
        assertFalse(menu.findItem(R.id.optmenu_mysafety_load_default).isVisible());
        SearchView search = (SearchView) menu.findItem(R.id.optmenu_mysafety_search).getActionView();
        // One tap on the magnifier in the toolbar opens the field, ready for typing.
        assertTrue(search.isShown());
        search.findViewById(Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        assertTrue(search.findFocus() instanceof EditText);
        // The help item opens a dialog whose title belongs to the current tab, here tips.
        shadowOf(activity).clickMenuItem(R.id.optmenu_mysafety_help);
        assertEquals(activity.getString(R.string.help_message_mysafety_tips_title),
                ((TextView) dialog().findViewById(R.id.dialogHelperDialogTitle)).getText().toString());

        controller.pause().stop();
        // The activity is built directly and not through start, because start would overwrite the
        // saved tab. Getting TipsFragment proves the tips choice was kept.
        assertTrue(Robolectric.buildActivity(MySafetyActivity.class).setup().get().getSupportFragmentManager().findFragmentById(R.id.flMySafetyRoot) instanceof TipsFragment);
    }
}
