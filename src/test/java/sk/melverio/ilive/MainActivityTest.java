/*
 * Robolectric tests of the main screen: its plain start, the lock that hides content until the
 * device credential is confirmed, the restart that a pending flag triggers on resume, and the
 * about and help dialogs opened from the options menu. setUp marks the first launch as done so the
 * main screen opens directly, and it clears the static restartPending. The preferences and
 * AppSettings values that the tests write are cleared after each test.
 */
package sk.melverio.ilive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.ilive.about.author.AuthorView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // restartPending is static, so a value left by another test would carry into this one.
        MainActivity.restartPending = false;
        // commit writes synchronously, so the flag is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch_done", true).commit();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** AppSettings is static: leave the defaults to the next test. */
    @After
    public void resetSettings() {
        // This also clears first_launch_done, which setUp writes again before the next test.
        TestApp.resetSettings();
    }

    @Test
    public void opensToTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        assertEquals("My moods", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, content(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fabMainAddMood).getVisibility());
        assertTrue(activity.findViewById(R.id.flMainFragmentContainer) != null);
        // No started activity: with the first launch done and no lock set, nothing covers the main
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appLockAsksForTheDeviceCredentialBeforeContent() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("use_interval_max", true).commit();
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard and the device both report secure, alongside the use_interval_max
        // preference, before the activity is built.
        shadowOf(keyguard).setIsKeyguardSecure(true);
        shadowOf(keyguard).setIsDeviceSecure(true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // contains matches the platform's full action name, which has a package prefix before
        // CONFIRM_DEVICE_CREDENTIAL.
        assertTrue(request.intent.getAction().contains("CONFIRM_DEVICE_CREDENTIAL"));
        assertEquals(View.INVISIBLE, content(activity).getVisibility());

        // Answering the credential request with RESULT_OK is what the test expects to reveal the
        // content.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, content(activity).getVisibility());
    }

    @Test
    public void restartPendingRestartsTheMainScreen() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("app_style", "DARK").commit();
        MainActivity.restartPending = true;
        // Pausing and resuming with the flag set must make the activity recreate itself; idle then
        // runs the work posted for it.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, MainActivity.restartPending);
        // After recreation the controller hands back a new activity instance, and the flag has
        // been cleared.
        assertNotSame(first, controller.get());
        // The DARK style committed before the restart is expected to be loaded into AppSettings.
        assertTrue(sk.melverio.ilive.settings.AppSettings.isDarkTheme());
    }

    @Test
    public void aboutShowsTheAuthors() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.optmenu_main_about);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView description = dialog.findViewById(R.id.tvAuthorItemDescription);
        assertTrue(description.getText().toString().startsWith("I live"));
        // The description's text and its parent view check that the dialog holds an AuthorView
        // item.
        assertTrue(description.getParent() instanceof AuthorView);
    }

    @Test
    public void helpShowsTheScreensHelp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.optmenu_main_help);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(R.id.dialogHelperDialogMessage);
        assertTrue(message.getText().toString().startsWith("Record how you feel"));
    }
}
