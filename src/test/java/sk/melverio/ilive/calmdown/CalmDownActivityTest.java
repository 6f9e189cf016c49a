/*
 * Robolectric tests drive the calm-down screen: the way in from the main menu, its breathing,
 * boxing, painting and meditation tabs, and the meditation and panic-attack screens reached from
 * it. Most tests build CalmDownActivity, select a tab on the bottom navigation bar and drain the
 * main looper. They then read views from whatever fragment sits in flCalmDownRoot. The painting
 * test counts strokes through DrawingView.strokes, read from the class rather than from the view
 * instance, and checks the window's keep-screen-on flag as the tab changes.
 */
package sk.melverio.ilive.calmdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.breathing.BreathingFragment;
import sk.melverio.ilive.calmdown.meditation.MeditationActivity;
import sk.melverio.ilive.calmdown.meditation.MeditationRecord;
import sk.melverio.ilive.calmdown.meditation.PanicAttackActivity;
import sk.melverio.ilive.calmdown.painting.DrawingView;

@RunWith(RobolectricTestRunner.class)
public class CalmDownActivityTest {

    /**
     * A fresh install makes MainActivity start the first-launch flow instead, so the flag is set
     * first; the next started activity is then the one chosen from the menu.
     */
    @Test
    public void mainMenuOpensCalmDown() {
        // commit() writes synchronously, so the flag is stored before MainActivity is built on the
        // next line.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_launch_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The item is handed straight to onOptionsItemSelected; the RoboMenuItem only has to carry
        // the menu id that the activity switches on.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.optmenu_main_calmdown));
        assertEquals(CalmDownActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Selecting the item fires the bar's listener, and idling the main looper runs any work that
     * listener posted, such as a fragment transaction, before the caller looks up views in the new
     * page.
     */
    private CalmDownActivity open(int tabId) {
        CalmDownActivity activity = Robolectric.buildActivity(CalmDownActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bbCalmDownBottomBar)).setSelectedItemId(tabId);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the root view of the fragment now in flCalmDownRoot; if no fragment is there this
     * throws a NullPointerException instead of returning null.
     */
    private View content(CalmDownActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flCalmDownRoot).getView();
    }

    /**
     * The play FAB toggles the exercise on and off, and a long click on it stops a running
     * exercise. The seek bar sets the length of each breathing phase, and that length is saved to
     * preferences and shown in a label.
     */
    @Test
    public void breathingPlaysPausesResetsAndSavesThePhaseLength() {
        CalmDownActivity activity = open(R.id.calmdown_action_breathing);
        BreathingFragment page = (BreathingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.flCalmDownRoot);
        View play = activity.findViewById(R.id.fabCalmDownPlay);

        play.performClick();
        assertTrue(page.isRunning());
        play.performClick();
        assertFalse(page.isRunning());
        play.performClick();
        // The third click has just started the exercise again, so this checks that the long click
        // stops it and does not start it.
        play.performLongClick();
        assertFalse(page.isRunning());

        // progress p means (p + 10) / 10 seconds a phase
        ((SeekBar) content(activity).findViewById(R.id.sbCalmDownBreathingPhaseTimeSeekBar)).setProgress(20);
        // Progress 20 gives (20 + 10) / 10 = 3 seconds, stored in milliseconds as 3000; the 0.01
        // delta allows for float comparison.
        assertEquals(3000f, PreferenceManager.getDefaultSharedPreferences(activity)
                .getFloat("breathingview_millis_of_fragment", 0f), 0.01f);
        assertEquals("3.0 s", ((TextView) content(activity).findViewById(R.id.tvCalmDownBreathingPhaseTimeValue)).getText().toString());
    }

    /**
     * After the bin FAB clears the typed text, the screen is torn down and built again with no tab
     * selected. Finding the boxing edit text in the new instance shows that the last chosen tab
     * comes back.
     */
    @Test
    public void boxingTextIsClearedAndTheTabIsRemembered() {
        ActivityController<CalmDownActivity> controller = Robolectric.buildActivity(CalmDownActivity.class).setup();
        CalmDownActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bbCalmDownBottomBar)).setSelectedItemId(R.id.calmdown_action_boxing);
        shadowOf(Looper.getMainLooper()).idle();
        EditText text = content(activity).findViewById(R.id.edCalmDownBoxingText);
        text.setText("I am so angry");
        activity.findViewById(R.id.fabCalmDownBinBoxing).performClick();
        assertEquals("", text.getText().toString());
        // the play button shows on every tab; here it does nothing
        activity.findViewById(R.id.fabCalmDownPlay).performClick();

        // The full pause-stop-destroy sequence runs the first instance's teardown before the
        // second instance is created.
        controller.pause().stop().destroy();
        CalmDownActivity again = Robolectric.buildActivity(CalmDownActivity.class).setup().get();
        assertTrue(content(again).findViewById(R.id.edCalmDownBoxingText) != null);
    }

    /** What the window asks of the device: its own flags and those of the views shown in it. */
    private static boolean keepsScreenOn(CalmDownActivity activity) {
        // Advancing the clock by one second runs anything posted with a delay up to that point, so
        // flag changes made after a tab switch reach the view root before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (activity.getWindow().getDecorView().getViewRootImpl().getWindowFlags() & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Painting and breathing must keep the screen on, and boxing must not. Two strokes give two
     * entries in the stroke list, undo from the options menu removes one, and the bin FAB removes
     * the rest.
     */
    @Test
    public void paintingDrawsUndoesAndClears() {
        CalmDownActivity activity = open(R.id.calmdown_action_painting);
        assertTrue(keepsScreenOn(activity));
        // The DrawingView is the first child of the painting container, so the cast fails if
        // anything else is placed first.
        DrawingView drawing = (DrawingView) ((FrameLayout) content(activity).findViewById(R.id.flCalmDownPaintingContainer)).getChildAt(0);
        stroke(drawing);
        stroke(drawing);
        // The count of 2 assumes the static stroke list holds nothing from earlier code when the
        // test starts.
        assertEquals(2, DrawingView.strokes.size());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.optmenu_calmdown_undo));
        assertEquals(1, DrawingView.strokes.size());

        activity.findViewById(R.id.fabCalmDownBinPainting).performClick();
        assertEquals(0, DrawingView.strokes.size());

        ((BottomNavigationView) activity.findViewById(R.id.bbCalmDownBottomBar)).setSelectedItemId(R.id.calmdown_action_breathing);
        assertTrue(keepsScreenOn(activity));
        ((BottomNavigationView) activity.findViewById(R.id.bbCalmDownBottomBar)).setSelectedItemId(R.id.calmdown_action_boxing);
        assertFalse(keepsScreenOn(activity));
    }

    /**
     * One gesture is a down at (10,10), a move to (80,90) and an up there, all sharing downTime t
     * and spaced 10 ms apart in event time; the test expects each such gesture to add one stroke.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 90, 0));
    }

    /**
     * The meditation tab offers five buttons. The first one starts MeditationActivity with a
     * MeditationRecord extra, and that screen opens on the short text with the short/full radio
     * group visible.
     */
    @Test
    public void meditationOpensWithItsShortAndFullText() {
        CalmDownActivity activity = open(R.id.calmdown_action_meditation);
        LinearLayout buttons = content(activity).findViewById(R.id.llMeditationButtonsContainer);
        assertEquals(5, buttons.getChildCount());

        buttons.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeditationActivity.class.getName(), intent.getComponent().getClassName());
        // The record goes across as a Serializable extra, so it must be read back under the same
        // key the fragment used to put it.
        MeditationRecord record = (MeditationRecord) intent.getSerializableExtra("meditation_button_record");
        assertEquals("short_concentration.zip", record.shortAssetName);

        // Building MeditationActivity with the captured intent gives it the same extras the real
        // launch would carry.
        MeditationActivity meditation = Robolectric.buildActivity(MeditationActivity.class, intent).setup().get();
        TextView shortText = meditation.findViewById(R.id.tvMeditationActivityShortText);
        TextView fullText = meditation.findViewById(R.id.tvMeditationActivityOriginalText);
        assertTrue(shortText.getText().toString().startsWith("Concentration on the breath"));
        assertEquals(View.VISIBLE, meditation.findViewById(R.id.rgMeditationActivityRadioGroup).getVisibility());

        // Choosing the full option swaps which of the two text views is visible, and the full text
        // must be longer than the short one.
        meditation.findViewById(R.id.rbMeditationActivityFull).performClick();
        assertEquals(View.VISIBLE, fullText.getVisibility());
        assertEquals(View.GONE, shortText.getVisibility());
        assertTrue(fullText.getText().length() > shortText.getText().length());
    }

    @Test
    public void panicAttackHelpShowsItsTextBlocks() {
        CalmDownActivity activity = open(R.id.calmdown_action_meditation);
        LinearLayout buttons = content(activity).findViewById(R.id.llMeditationButtonsContainer);
        // Index 4 is the last of the five buttons checked above; it opens the panic-attack help
        // rather than a meditation.
        buttons.getChildAt(4).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanicAttackActivity.class.getName(), intent.getComponent().getClassName());

        PanicAttackActivity panic = Robolectric.buildActivity(PanicAttackActivity.class, intent).setup().get();
        int[] blocks = {R.id.tvPanicAttackTextBlock1, R.id.tvPanicAttackTextBlock2, R.id.tvPanicAttackTextBlock3,
                R.id.tvPanicAttackTextBlock4, R.id.tvPanicAttackTextBlock5, R.id.tvPanicAttackTextBlock6, R.id.tvPanicAttackTextBlock7};
        for (int id : blocks) {
            String text = ((TextView) panic.findViewById(id)).getText().toString();
            // Each of the seven blocks must hold real text over 20 characters, and a literal "<b>"
            // would mean the markup was shown as plain text rather than rendered.
            assertTrue(text.length() > 20 && !text.contains("<b>"));
        }
        assertEquals("YouTube video", ((TextView) panic.findViewById(R.id.tvPanicAttackYouTube)).getText().toString());
    }
}
