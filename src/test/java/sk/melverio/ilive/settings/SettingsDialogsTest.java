/*
 * Tests the appearance dialogs that SettingsActivity opens. The colour dialog is checked with
 * AppFlags off, the mood colour chooser saves only on Set, the emoticon set chooser saves when an
 * entry is picked, and the mood label dialog requires all five names. tearDown restores the flag,
 * clears every preference and applies the settings again, so the static fields match the cleared
 * store.
 */
package sk.melverio.ilive.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.drawable.LayerDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import sk.melverio.ilive.R;
import sk.melverio.ilive.flags.AppFlags;

/** The appearance dialogs that SettingsActivity opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogsTest {

    /**
     * The default preferences of the test application, read back to check what each dialog stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        AppSettings.applySettings(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppFlags.enabled = true;
        // clear removes every key, not only the ones a test wrote.
        prefs.edit().clear().commit();
        AppSettings.applySettings(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView listOf(Activity activity, int id) {
        // After 300 ms of looper time the list is measured and laid out by hand at 720 × 1280, so
        // view holders exist for the positions the tests click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** The icon of a colour button: the top layer of its background. */
    private static int iconOf(View fab) {
        // The last layer index is the layer count minus one, and the shadow reports which drawable
        // resource that layer came from.
        LayerDrawable layers = (LayerDrawable) fab.getBackground();
        return shadowOf(layers.getDrawable(layers.getNumberOfLayers() - 1)).getCreatedFromResId();
    }

    @Test
    public void withoutTheFlagAllColoursButTwoAreMarkedYetStillChosen() {
        // With the flag off, BlueGray carries the done icon and Red the clear icon, yet tapping
        // Red still stores RED.
        AppFlags.enabled = false;
        ColorDialogActivity activity = Robolectric.buildActivity(ColorDialogActivity.class).setup().get();
        View red = activity.findViewById(R.id.fabColorDialogRed1);
        assertEquals(R.drawable.ic_action_done, iconOf(activity.findViewById(R.id.fabColorDialogBlueGray1)));
        assertEquals(R.drawable.ic_action_clear_light, iconOf(red));
        red.performClick();
        assertEquals("RED", prefs.getString("app_colour", ""));
    }

    @Test
    public void moodColourSetIsSavedOnlyBySet() {
        MoodColorChooserDialogActivity activity = Robolectric.buildActivity(MoodColorChooserDialogActivity.class).setup().get();
        RecyclerView list = listOf(activity, R.id.rlMoodColorChooserDialogRecyclerView1);
        // Tapping row 1 changes the static moodColorSet at once, while the stored value stays 0
        // until Set is pressed.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, AppSettings.moodColorSet);
        assertEquals(0, prefs.getInt("mood_color_set", 0));
        activity.findViewById(R.id.btMoodColorChooserDialogSet).performClick();
        assertEquals(1, prefs.getInt("mood_color_set", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void choosingAnEmoticonSetSavesIt() {
        EmoticonSetChooserDialogActivity activity = Robolectric.buildActivity(EmoticonSetChooserDialogActivity.class).setup().get();
        // Row 2 is stored as emoticon_set 2 and the dialog finishes on the tap, with no Set button
        // involved.
        listOf(activity, R.id.rlEmoChooserDialogRecyclerView1).findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, prefs.getInt("emoticon_set", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moodNamesNeedAllFive() {
        MoodLabelsSetDialogActivity activity = Robolectric.buildActivity(MoodLabelsSetDialogActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edMoodLabelsName3)).setText("");
        // With name 3 empty, Set keeps the dialog open and shows a warning; once it is filled, the
        // name is stored under mood_label_3 with RESULT_OK.
        activity.findViewById(R.id.btMoodLabelsSetSet).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) activity.findViewById(R.id.edMoodLabelsName3)).setText("So so");
        activity.findViewById(R.id.btMoodLabelsSetSet).performClick();
        assertEquals("So so", prefs.getString("mood_label_3", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
