/*
 * Robolectric tests cover the diary screen's four tabs, diary pages, thoughts, dreams and
 * gratitude, using the real app database. Most tests pick the starting tab by storing its index
 * under active_fragment_mydiary before building MyDiaryActivity. They then drive the screen with
 * clicks, date pickers and the latest AlertDialog, and check the outcome by reading table columns
 * straight back in _id order. The controller field holds the one live activity. Tests that restart
 * the screen destroy it first, and closeScreen tears down whatever is still alive after each test.
 */
package sk.melverio.ilive.mydiary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import datetime.DateUtils;
import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MyDiaryActivityTest {
    /**
     * Tab indices in the form stored under active_fragment_mydiary, as written by open.
     */
    private static final int DIARY = 0, THOUGHTS = 1, DREAMS = 2, GRATITUDE = 3;
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MyDiaryActivity> controller;

    @Before
    public void forgetOldApplication() {
        TestApp.forgetOldApplication();
    }

    @After
    public void closeScreen() {
        // The isDestroyed check skips teardown when the test already destroyed the screen itself,
        // avoiding a second destroy.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
    }

    // ---- helpers ----

    private MyDiaryActivity open(int tab) {
        // Writing the preference before setup makes the new activity open on that tab, the same
        // store it reads when it brings back the last tab.
        AppSettings.saveIntPreference(app, "active_fragment_mydiary", tab);
        controller = Robolectric.buildActivity(MyDiaryActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Advances the main looper clock by 700 ms and runs everything due by then, so posted and
        // delayed UI work ends before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private Fragment page(MyDiaryActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.flMyDiaryRoot);
    }

    private void click(MyDiaryActivity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private void pickDate(int year, int month, int day) {
        // DatePickerDialog months count from 0, so (2024, 2, 10) is 10 March 2024, stored as
        // YYYYMMDD "20240310".
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        // The latest dialog must be an AlertDialog; a date picker still on top here would fail the
        // cast.
        dialog().getButton(which).performClick();
        idle();
    }

    /**
     * Only sets the text; the dialog reads it when a button is pressed afterwards.
     */
    private void type(int editId, String text) {
        ((EditText) dialog().findViewById(editId)).setText(text);
    }

    /** Opens the edit/delete popup of the first item showing ivPopUpMenu and picks an entry. */
    private void popup(MyDiaryActivity a, View root, int itemId) {
        // findViewById returns the first ivPopUpMenu in depth order, so in a list it is the
        // topmost item that gets the menu.
        View anchor = root.findViewById(R.id.ivPopUpMenu);
        // Clicking the anchor first lets the page's own click handling run. The menu built here
        // only supplies MenuItems with the right ids, and the chosen one goes straight to the page
        // fragment, which must implement the listener.
        anchor.performClick();
        PopupMenu menu = new PopupMenu(a, anchor);
        menu.inflate(R.menu.popupmenu_edit_delete);
        ((PopupMenu.OnMenuItemClickListener) page(a)).onMenuItemClick(menu.getMenu().findItem(itemId));
        idle();
    }

    /**
     * Returns every row's value of one column in _id (insertion) order; getString turns numeric
     * columns into text, so REPEATED reads back as "1" or "0".
     */
    private List<String> column(String table, String column) {
        List<String> values = new ArrayList<>();
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.query(table, new String[]{column}, null, null, null, null, "_id ASC");
        while (c.moveToNext()) values.add(c.getString(0));
        c.close();
        db.close();
        return values;
    }

    /**
     * Writes a row straight into the table without the UI, filling the flag and timestamp columns
     * and the compact YYYYMMDD date next to the text.
     */
    private void insert(String table, String textColumn, String text, long timestamp) {
        ContentValues cv = new ContentValues();
        cv.put("SELECTED", 0);
        cv.put("ENABLED", 1);
        cv.put("DELETED", 0);
        cv.put("TIMESTAMP", timestamp);
        cv.put("YYYYMMDD", DateUtils.formatDateCompact(timestamp));
        cv.put(textColumn, text);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.insert(table, null, cv);
        db.close();
    }

    private static SearchView searchView(MyDiaryActivity a) {
        // The search field is the action view of the search item on the toolbar menu, not a view
        // in the layout.
        return (SearchView) ((Toolbar) a.findViewById(R.id.toolbar_main)).getMenu().findItem(R.id.optmenu_mydiary_search).getActionView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---- jobs ----

    /** Job 31: the diary book. */
    @Test
    public void diaryBook_addOfferEditEditDeleteAndRememberPage() {
        // reached from the main screen's menu
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("first_launch_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_mydiary);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyDiaryActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(MyDiaryActivity.class, intent).setup();
        idle();
        MyDiaryActivity a = controller.get();
        click(a, R.id.fabMyDiaryAddDiary);
        pickDate(2024, 2, 10);
        type(R.id.edDialogEditDiaryText, "Sunny day");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("20240310"), column("DIARY", "YYYYMMDD"));
        ViewPager pager = a.findViewById(R.id.vpDiaryViewPager);
        assertEquals("Sunny day", text(pager, R.id.tvDiaryPageText));

        // the same day again: the offer to edit the existing page
        click(a, R.id.fabMyDiaryAddDiary);
        pickDate(2024, 2, 10);
        // The first press confirms the date, which already has a page; the second accepts the
        // offer, which must open the edit dialog filled with the existing text.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sunny day", ((EditText) dialog().findViewById(R.id.edDialogEditDiaryText)).getText().toString());
        type(R.id.edDialogEditDiaryText, "Rainy day");
        press(DialogInterface.BUTTON_POSITIVE);
        // Still one row: the offer edited the existing page instead of adding a second one for the
        // same day.
        assertEquals(Arrays.asList("Rainy day"), column("DIARY", "TXT"));

        // edit from the page's menu
        popup(a, pager, R.id.popupmenu_edit);
        type(R.id.edDialogEditDiaryText, "Windy day");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Windy day"), column("DIARY", "TXT"));

        // a second, later page; the first page is left open and remembered
        click(a, R.id.fabMyDiaryAddDiary);
        pickDate(2024, 2, 12);
        type(R.id.edDialogEditDiaryText, "Calm day");
        press(DialogInterface.BUTTON_POSITIVE);
        // The later page becomes pager item 1 and is the one shown after saving.
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        controller.pause().stop().destroy();
        a = open(DIARY);
        pager = a.findViewById(R.id.vpDiaryViewPager);
        // Returning to item 0 after a restart shows the pager position was saved and restored.
        assertEquals(0, pager.getCurrentItem());

        popup(a, pager, R.id.popupmenu_delete);
        // Deleting page 0, the 10 March page, must leave only the later page.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Calm day"), column("DIARY", "TXT"));
    }

    /** Job 32: the dream journal. */
    @Test
    public void dreamJournal_addEditDelete() {
        MyDiaryActivity a = open(DREAMS);
        click(a, R.id.fabMyDiaryAddFromMe);
        pickDate(2024, 4, 1);
        type(R.id.edDialogEditDreamDream, "I could fly");
        type(R.id.edDialogEditDreamMessage, "Let go");
        ((CheckBox) dialog().findViewById(R.id.cbDialogEditDreamRepeated)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("I could fly"), column("DREAMS", "DREAM"));
        assertEquals(Arrays.asList("1"), column("DREAMS", "REPEATED"));
        ViewPager pager = a.findViewById(R.id.vpDreamsViewPager);
        assertEquals("Let go", text(pager, R.id.tvDreamsPageMessage));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.tvDreamsPageRepeated).getVisibility());

        popup(a, pager, R.id.popupmenu_edit);
        type(R.id.edDialogEditDreamMessage, "Trust yourself");
        ((CheckBox) dialog().findViewById(R.id.cbDialogEditDreamRepeated)).setChecked(false);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Trust yourself"), column("DREAMS", "MESSAGE"));
        // Unchecking during the edit must store 0.
        assertEquals(Arrays.asList("0"), column("DREAMS", "REPEATED"));

        popup(a, pager, R.id.popupmenu_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(column("DREAMS", "DREAM").isEmpty());
    }

    /** Jobs 33 and 34: gratitude and thoughts lists share one flow; each runs it on its own tab. */
    private void listJob(int tab, int fab, int edit, int list, String table, String column) {
        long now = DateUtils.getCurrentTimeMillis();
        // Seeds 40 rows from 40 × 31 = 1240 days back to 31 days back. Oldest come first in _id
        // order, so the new entry gets the highest _id and is the last value read back.
        for (int i = 40; i > 0; i--) insert(table, column, "older " + i, now - i * 31 * DAY);
        MyDiaryActivity a = open(tab);
        click(a, fab);
        type(edit, "My family");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("My family", last(column(table, column)));
        RecyclerView rv = a.findViewById(list);
        // 40 seeded rows plus the new one make 41 items.
        assertEquals(41, rv.getAdapter().getItemCount());

        // The edited row is the newest one, so the topmost item in the list is the newest entry.
        popup(a, rv, R.id.popupmenu_edit);
        type(edit, "My friends");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("My friends", last(column(table, column)));

        popup(a, rv, R.id.popupmenu_delete);
        press(DialogInterface.BUTTON_POSITIVE);
        // With the newest row deleted, the last row by _id is the most recent seeded one, "older
        // 1".
        assertEquals("older 1", last(column(table, column)));
        assertEquals(40, rv.getAdapter().getItemCount());

        // the fast scroller: dragging its thumb to the bottom brings the oldest entry into view
        rv.scrollBy(0, 1);
        long t = SystemClock.uptimeMillis();
        // The touch x is two pixels in from the list's right edge; the drag goes from a fixed
        // offset below the top to a fixed offset above the bottom in a single move.
        int x = rv.getWidth() - 2, top = 30 + 24, bottom = rv.getHeight() - 48 - 24;
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, top, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, bottom, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bottom, 0));
        idle();
        // 40 items have positions 0 to 39, so 39 means the list's end, where the oldest entry
        // sits, is in view.
        assertEquals(39, ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition());
    }

    private static String last(List<String> values) {
        // Throws on an empty list; callers use it only after at least one row exists.
        return values.get(values.size() - 1);
    }

    /** Job 33: gratitude. */
    @Test
    public void gratitude_addEditDelete() {
        listJob(GRATITUDE, R.id.fabMyDiaryAddGratitude, R.id.edDialogEditGratitudeText,
                R.id.rvMyDiaryGratitudeRecyclerView, "GRATITUDE", "TXT");
    }

    /** Job 34: thoughts. */
    @Test
    public void thoughts_addEditDelete() {
        listJob(THOUGHTS, R.id.fabMyDiaryAddThoughts, R.id.edDialogEditThoughtText,
                R.id.rvMyDiaryThoughtsRecyclerView, "THOUGHTS", "THOUGHT");
    }

    /** Job 35: search the current tab, find the next hit; a digit opens the date search. */
    @Test
    public void search_findNextAndDateSearch() {
        long now = DateUtils.getCurrentTimeMillis();
        // Pages are ordered oldest first: item 0 "sun and rain", item 1 "snow", item 2 "Sun
        // again".
        insert("DIARY", "TXT", "sun and rain", now - 3 * DAY);
        insert("DIARY", "TXT", "snow", now - 2 * DAY);
        insert("DIARY", "TXT", "Sun again", now - DAY);
        MyDiaryActivity a = open(DIARY);
        ViewPager pager = a.findViewById(R.id.vpDiaryViewPager);
        SearchView search = searchView(a);

        // One tap on the magnifier in the toolbar opens the field, ready for typing.
        assertTrue(search.isShown());
        search.findViewById(Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        assertTrue(search.findFocus() instanceof EditText);
        search.setQuery("sun", true);
        idle();
        // The search must ignore case and start from the newest page, so the first hit is item 2
        // and find-next moves back to item 0.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabFindNext).getVisibility());
        click(a, R.id.fabFindNext);
        assertEquals(0, pager.getCurrentItem());
        click(a, R.id.fabFindNext);
        // With no further hit, a dialog appears and the find-next FAB is hidden.
        assertTrue(dialog().isShowing());
        assertFalse(a.findViewById(R.id.fabFindNext).isShown());

        // A query starting with a digit opens a date picker instead of a text search; the page two
        // days old is item 1.
        search.setQuery("2", false);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof DatePickerDialog);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now - 2 * DAY);
        pickDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, pager.getCurrentItem());
    }

    /** Job 36: delete older than 12, 6, 3 months, then all, in the current tab only. */
    @Test
    public void bulkDelete_olderThanAndAll_inCurrentTabOnly() {
        long now = DateUtils.getCurrentTimeMillis();
        // Gratitude rows 400, 200, 100 and 10 days old. The 12-, 6- and 3-month cutoffs remove
        // them one at a time, oldest first, and delete-all removes the rest.
        for (int days : new int[]{400, 200, 100, 10}) insert("GRATITUDE", "TXT", "g" + days, now - days * DAY);
        insert("DIARY", "TXT", "old page", now - 400 * DAY);
        MyDiaryActivity a = open(GRATITUDE);
        int[] items = {R.id.optmenu_mydiary_delete_older_12_month, R.id.optmenu_mydiary_delete_older_6_month,
                R.id.optmenu_mydiary_delete_older_3_month, R.id.optmenu_mydiary_delete_all};
        String[][] left = {{"g200", "g100", "g10"}, {"g100", "g10"}, {"g10"}, {}};
        for (int i = 0; i < items.length; i++) {
            shadowOf(a).clickMenuItem(items[i]);
            press(DialogInterface.BUTTON_POSITIVE);
            assertEquals(Arrays.asList(left[i]), column("GRATITUDE", "TXT"));
        }
        // The 400-day-old diary page outlives every step, so bulk deletes affect only the current
        // tab's table.
        assertEquals(Arrays.asList("old page"), column("DIARY", "TXT"));
    }

    // ---- rules ----

    /** Adding an empty entry saves nothing on every tab; editing to empty text is stored as typed. */
    @Test
    public void emptyEntries_refusedOnAdd_keptOnEdit() {
        // The diary check saves no text at all. The dream check has a message but no dream text,
        // and that also must store nothing.
        MyDiaryActivity a = open(DIARY);
        click(a, R.id.fabMyDiaryAddDiary);
        pickDate(2024, 0, 5);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(column("DIARY", "TXT").isEmpty());
        controller.pause().stop().destroy();

        a = open(DREAMS);
        click(a, R.id.fabMyDiaryAddFromMe);
        pickDate(2024, 0, 5);
        type(R.id.edDialogEditDreamMessage, "only a message");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(column("DREAMS", "DREAM").isEmpty());
        controller.pause().stop().destroy();

        a = open(GRATITUDE);
        click(a, R.id.fabMyDiaryAddGratitude);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(column("GRATITUDE", "TXT").isEmpty());
        controller.pause().stop().destroy();

        // A thought inserted beforehand shows that the empty add leaves existing rows alone and
        // gives the popup a row to edit.
        insert("THOUGHTS", "THOUGHT", "keep me", DateUtils.getCurrentTimeMillis());
        a = open(THOUGHTS);
        click(a, R.id.fabMyDiaryAddThoughts);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("keep me"), column("THOUGHTS", "THOUGHT"));
        popup(a, a.findViewById(R.id.rvMyDiaryThoughtsRecyclerView), R.id.popupmenu_edit);
        type(R.id.edDialogEditThoughtText, "");
        press(DialogInterface.BUTTON_POSITIVE);
        // Editing to an empty string keeps the row and stores the empty text.
        assertEquals(Arrays.asList(""), column("THOUGHTS", "THOUGHT"));
    }

    /** The bottom bar switches the page, FABs and subtitle; the last tab comes back on the next start. */
    @Test
    public void tabs_switchAndLastTabRemembered() {
        // Switching to gratitude through the bar swaps the fragment, the action bar subtitle and
        // the visible FABs.
        MyDiaryActivity a = open(DIARY);
        com.google.android.material.bottomnavigation.BottomNavigationView bar = a.findViewById(R.id.bbMyDiaryBottomBar);
        bar.setSelectedItemId(R.id.mydiary_action_gratitude);
        idle();
        assertTrue(page(a) instanceof sk.melverio.ilive.mydiary.gratitude.GratitudeFragment);
        assertEquals(a.getString(R.string.activity_mydiary_subtitle_gratitude), a.getSupportActionBar().getSubtitle());
        assertTrue(a.findViewById(R.id.fabMyDiaryAddGratitude).isShown());
        assertFalse(a.findViewById(R.id.fabMyDiaryAddDiary).isShown());
        controller.pause().stop().destroy();

        // Built without writing the tab preference, so the gratitude page can only come from what
        // the previous instance saved.
        controller = Robolectric.buildActivity(MyDiaryActivity.class).setup();
        idle();
        assertTrue(page(controller.get()) instanceof sk.melverio.ilive.mydiary.gratitude.GratitudeFragment);
    }

    /** A date with no entry shows the nearest earlier one and says so; a date before all entries finds nothing. */
    @Test
    public void dateSearch_nearestEarlierOrNotFound() {
        long now = DateUtils.getCurrentTimeMillis();
        // Dream rows 10 and 5 days old become pager items 0 and 1.
        insert("DREAMS", "DREAM", "first", now - 10 * DAY);
        insert("DREAMS", "DREAM", "second", now - 5 * DAY);
        MyDiaryActivity a = open(DREAMS);
        ViewPager pager = a.findViewById(R.id.vpDreamsViewPager);
        DiaryPage dreams = (DiaryPage) page(a);

        // The query is "#DATE#" followed by the compact date. Seven days back has no dream, so
        // item 0, the nearest earlier one, is shown with the nearest-entry message.
        dreams.search("#DATE#" + DateUtils.formatDateCompact(now - 7 * DAY), 0);
        idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(a.getString(R.string.activity_mydiary_dreams_search_date_notfound_butniearest_dialog_message),
                text(dialog().getWindow().getDecorView(), R.id.dialogHelperDialogMessage));

        // Twenty days back lies before both dreams, so only the not-found message appears.
        dreams.search("#DATE#" + DateUtils.formatDateCompact(now - 20 * DAY), 0);
        idle();
        assertEquals(a.getString(R.string.activity_mydiary_dreams_search_date_notfound_dialog_message),
                text(dialog().getWindow().getDecorView(), R.id.dialogHelperDialogMessage));
    }

    /** Help follows the current tab; back first closes an open search, then leaves. */
    @Test
    public void helpPerTab_andBackClosesSearchFirst() {
        MyDiaryActivity a = open(THOUGHTS);
        shadowOf(a).clickMenuItem(R.id.optmenu_mydiary_help);
        idle();
        // On the thoughts tab the help dialog must carry the thoughts help title.
        assertEquals(a.getString(R.string.help_message_mydiary_thoughts_title),
                text(dialog().getWindow().getDecorView(), R.id.dialogHelperDialogTitle));

        SearchView search = searchView(a);
        search.setIconified(false);
        // The first back press only collapses the open search field and leaves the activity
        // running; the second one finishes it.
        a.onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The two developer tools replace the diary pages and the dreams with 100 generated ones each. */
    @Test
    public void generationTasks_replaceDiaryAndDreams() {
        insert("DIARY", "TXT", "mine", DateUtils.getCurrentTimeMillis());
        // A direct executor runs the background part of each task on the test thread; idling
        // afterwards runs any result work posted to the main looper.
        new sk.melverio.ilive.mydiary.generation.GenerationTask(app).executeOnExecutor(Runnable::run);
        new sk.melverio.ilive.mydiary.generation2.GenerationTask(app).executeOnExecutor(Runnable::run);
        idle();
        assertEquals(100, column("DIARY", "TXT").size());
        // The row inserted first is not among the results, so generation replaced the existing
        // diary pages rather than adding to them.
        assertFalse(column("DIARY", "TXT").contains("mine"));
        assertEquals(100, column("DREAMS", "DREAM").size());
    }
}
