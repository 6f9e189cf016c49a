/*
 * Tests the launcher's static shortcuts and the add-thought screen that one of them reaches.
 * launchShortcuts reads the shortcuts XML resource, starts each declared target activity with a
 * view intent, and checks that it finishes at once after starting one more screen; it collects the
 * intents those screens were started with. The first test feeds the second collected intent into
 * the add-thought screen, so any extras the shortcut adds arrive there too. thoughts reads the
 * saved rows straight from the database, so the assertions check what was written rather than what
 * the screen shows.
 */
package sk.melverio.ilive.mydiary.thoughts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MyMoodAddActivity;

/** The launcher's static shortcuts "add mood" and "add thought". */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {

    /** Launches each shortcut of res/xml/shortcuts as the launcher does; gives the screen each one opens. */
    private static ArrayList<Intent> launchShortcuts() throws Exception {
        ArrayList<Intent> started = new ArrayList<>();
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        // Walks the pull parser's events until END_DOCUMENT; each next() advances one event, and
        // only start tags named intent are acted on.
        for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlResourceParser.START_TAG && xml.getName().equals("intent")) {
                // The attribute is looked up by the android namespace URI and holds a fully
                // qualified class name. It names the intent's component and is also loaded by
                // reflection below.
                String target = xml.getAttributeValue("http://schemas.android.com/apk/res/android", "targetClass");
                Intent intent = new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), target);
                // asSubclass throws ClassCastException if the target is not an Activity; setup()
                // drives the activity through create, start and resume.
                Activity shortcut = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup().get();
                // A shortcut target must finish itself during setup and only forward to the real
                // screen.
                assertTrue(shortcut.isFinishing());
                // Intents are kept in XML declaration order, so index 0 and index 1 below depend
                // on the order of the intent tags.
                started.add(shadowOf(shortcut).getNextStartedActivity());
            }
        }
        return started;
    }

    private static ArrayList<String> thoughts() {
        ArrayList<String> texts = new ArrayList<>();
        // Opens the same database through the app's own helper that the activity writes to.
        SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // try-with-resources closes the cursor; the database is closed separately afterwards.
        try (Cursor c = db.rawQuery("SELECT THOUGHT FROM THOUGHTS", null)) {
            while (c.moveToNext()) texts.add(c.getString(0));
        }
        db.close();
        return texts;
    }

    @Test
    public void shortcutsAddAMoodOrAThought() throws Exception {
        ArrayList<Intent> shortcuts = launchShortcuts();
        // Exactly two intent tags are expected: the add-mood shortcut first, then the add-thought
        // one.
        assertEquals(2, shortcuts.size());
        Intent addMood = shortcuts.get(0);
        assertEquals(MyMoodAddActivity.class.getName(), addMood.getComponent().getClassName());
        // The default is false, so a missing extra fails this check just as a false one does.
        assertTrue(addMood.getBooleanExtra("intent_show_toast", false));

        AddThoughtActivity activity = Robolectric.buildActivity(AddThoughtActivity.class, shortcuts.get(1)).setup().get();
        ArrayList<View> title = new ArrayList<>();
        // Looks the title up by its visible text, not by id; get(0) throws if no view has that
        // text.
        activity.getWindow().getDecorView().findViewsWithText(title, "New thought", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(title.get(0).isShown());
        ((EditText) activity.findViewById(R.id.edDialogEditThoughtText)).setText("Tomorrow is a new day");
        activity.findViewById(R.id.btAddThoughtAdd).performClick();

        assertTrue(activity.isFinishing());
        // The list's toString is bracketed, so this passes only for exactly one saved row with
        // this text.
        assertEquals("[Tomorrow is a new day]", thoughts().toString());
        assertEquals(activity.getString(R.string.activity_mydiary_thought_added_toast_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyThoughtIsNotSaved() {
        AddThoughtActivity activity = Robolectric.buildActivity(AddThoughtActivity.class).setup().get();
        activity.findViewById(R.id.btAddThoughtAdd).performClick();
        // With the text left empty, the add button must keep the screen open and write no row.
        assertFalse(activity.isFinishing());
        assertEquals(0, thoughts().size());
    }
}
