/*
 * Tests the 1x1 home screen widget through ShadowAppWidgetManager, which inflates the widget's
 * remote views into real views that can be inspected and clicked. One test checks that the
 * emoticon image changes once a mood is recorded and that each button starts the expected service
 * or activity. The other sets a translucent background colour in the widget's settings screen and
 * checks that it reaches both the preview and the widget. AppSettings is loaded before each test
 * and reset from cleared preferences after it.
 */
package sk.melverio.ilive.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Loads the static settings from preferences before any widget is created, so the widget
        // draws with current values.
        AppSettings.applySettings(app);
        widgets = shadowOf(AppWidgetManager.getInstance(app));
    }

    @After
    public void resetSettings() {
        TestApp.resetSettings();
    }

    private Intent click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The emoticon's click goes to a service and the other buttons start activities, so after
        // idling the helper reads the matching queue.
        return view.getId() == R.id.ivAppWidget1x1Emoticon ? shadowOf(app).getNextStartedService()
                : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void showsTheLastMoodAndItsButtonsOpenTheApp() {
        int id = widgets.createWidget(AppWidgetProvider1x1.class, R.layout.appwidget_1x1);
        View widget = widgets.getViewFor(id);
        // The image before any mood exists, kept to compare with the one drawn after.
        BitmapDrawable empty = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivAppWidget1x1Emoticon)).getDrawable();

        // Inserts a mood with value 5 and asks for a refresh; the view is fetched again because
        // the refresh replaces it.
        DatabaseHelper.insertMood(app, System.currentTimeMillis(), true, false, 5, 1, 0, "", null);
        WidgetHelper.refreshWidgets(app);
        shadowOf(Looper.getMainLooper()).idle();
        widget = widgets.getViewFor(id);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) widget.findViewById(R.id.ivAppWidget1x1Emoticon)).getDrawable();
        // sameAs compares pixels, so differing bitmaps show that the emoticon was redrawn for the
        // mood.
        assertTrue(!empty.getBitmap().sameAs(shown.getBitmap()));

        assertEquals("widget_emo0", click(widget.findViewById(R.id.ivAppWidget1x1Emoticon)).getAction());
        assertEquals(MainActivity.class.getName(),
                click(widget.findViewById(R.id.ivAppWidget1x1ButtonOpenApp)).getComponent().getClassName());
        Intent settings = click(widget.findViewById(R.id.ivAppWidget1x1ButtonSettings));
        assertEquals(Widget1x1SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // The settings intent carries the widget's id, so the settings screen knows which widget
        // it edits.
        assertEquals(id, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    /**
     * Collects SeekBars depth first in view order; the test below relies on that order being
     * alpha, red, green, blue.
     */
    private static void collect(View view, ArrayList<SeekBar> bars) {
        if (view instanceof SeekBar) bars.add((SeekBar) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), bars);
        }
    }

    @Test
    public void widgetColoursWithAlpha() {
        int id = widgets.createWidget(AppWidgetProvider1x1.class, R.layout.appwidget_1x1);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        Widget1x1SettingsActivity activity = Robolectric.buildActivity(Widget1x1SettingsActivity.class, intent).setup().get();
        ArrayList<View> title = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(title, "Widget settings", View.FIND_VIEWS_WITH_TEXT);
        // Finds the title by its visible text and checks that it is actually on screen.
        assertTrue(title.get(0).isShown());

        activity.findViewById(R.id.llAppWidget1x1BackgroundColor).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<SeekBar> argb = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), argb);
        // Alpha 0x40, red 0xFF, green and blue 0, which pack into the ARGB int 0x40FF0000 checked
        // below.
        int[] values = {0x40, 0xFF, 0x00, 0x00};
        for (int i = 0; i < 4; i++) argb.get(i).setProgress(values[i]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0x40FF0000, AppSettings.widgetBackgroundColor);
        // The preview's image alpha takes the colour's alpha byte, 0x40 or 64 of 255.
        assertEquals(0x40, ((ImageView) activity.findViewById(R.id.ivAppWidget1x1WhiteEmoticonBackground)).getImageAlpha());

        activity.findViewById(R.id.btAppWidget1x1Close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // A configure screen returns RESULT_OK with the widget id, and the home screen uses that
        // result to keep the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        ImageView background = widgets.getViewFor(id).findViewById(R.id.ivAppWidget1x1EmoticonBackground);
        assertEquals(0x40, background.getImageAlpha());
        // The widget itself gets the same alpha and has a colour filter set on its background.
        assertNotNull(background.getColorFilter());
    }
}
