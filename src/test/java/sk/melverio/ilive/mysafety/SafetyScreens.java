/*
 * Static helpers shared by the My safety tests. start saves the wanted tab, then builds
 * MySafetyActivity. The helpers for lists, popup menus, dialogs and search each run the main
 * looper afterwards, so posted and delayed work is done before a test asserts. query reads the
 * database directly, so tests can check stored order and columns without going through the
 * screens.
 */
package sk.melverio.ilive.mysafety;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

/** What the My safety tests do on the screens: open a tab, reach a row, answer a dialog, read the database. */
public final class SafetyScreens {
    /**
     * A private constructor, so the class holds only static helpers and is never created.
     */
    private SafetyScreens() {
    }

    /** Opens My safety on a tab (0 plan, 1 avoid, 2 patterns, 3 tips) with its list loaded. */
    public static MySafetyActivity open(int tab) throws Exception {
        return start(tab).get();
    }

    public static ActivityController<MySafetyActivity> start(int tab) throws Exception {
        TestApp.forgetOldApplication();
        // The saved tab index decides which tab the activity opens on, so it has to be written
        // before the build.
        AppSettings.saveIntPreference(RuntimeEnvironment.getApplication(), "active_fragment_mysafety", tab);
        // setup takes the activity through create, start and resume. idle then lets delayed list
        // loading run.
        ActivityController<MySafetyActivity> controller = Robolectric.buildActivity(MySafetyActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        // This moves the main looper clock forward 500 ms, running every task posted up to then,
        // including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    public static RecyclerView list(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static int count(Activity activity, int id) {
        // This counts all adapter items, not just the rows on screen. It fails if the list has no
        // adapter yet.
        return list(activity, id).getAdapter().getItemCount();
    }

    public static View row(Activity activity, int id, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list scrolls and the looper runs first.
        list(activity, id).scrollToPosition(position);
        idle();
        return list(activity, id).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a row's menu icon and picks an item of the popup menu it opens. */
    public static void choose(FragmentActivity activity, int listId, int position, int hostId, int itemId) {
        // The icon tap opens the row's menu. The item pick itself goes to the fragment in hostId,
        // which must implement OnMenuItemClickListener or the cast fails.
        row(activity, listId, position).findViewById(R.id.ivPopUpMenu).performClick();
        ((PopupMenu.OnMenuItemClickListener) activity.getSupportFragmentManager().findFragmentById(hostId))
                .onMenuItemClick(new RoboMenuItem(itemId));
        idle();
    }

    public static AlertDialog dialog() {
        // This returns the most recent dialog of any kind. The cast fails if that dialog is not an
        // appcompat AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    public static void search(Activity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        ((SearchView) toolbar.getMenu().findItem(R.id.optmenu_mysafety_search).getActionView()).setQuery(query, true);
        idle();
    }

    /** The first column of each row of the query, each followed by '|'. */
    public static String query(String sql) {
        // A new DatabaseHelper reads the stored data. The cursor closes through
        // try-with-resources, and the database is closed afterwards. For rows "A" and "B" the
        // result is "A|B|"; with no rows it is "".
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) out.append(c.getString(0)).append('|');
        }
        db.close();
        return out.toString();
    }
}
