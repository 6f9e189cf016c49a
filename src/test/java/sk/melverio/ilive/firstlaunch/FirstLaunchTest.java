/*
 * Robolectric tests walk the first-run flow: on a fresh install MainActivity starts
 * FirstLaunchActivity for a result, its Continue button opens IntroActivity, and when the intro
 * closes a terms dialog appears. Accepting the terms sends MainActivity on to
 * FirstLanguageSetActivity and records that the first launch is done; declining finishes it
 * without starting anything. Robolectric does not run started activities itself, so each one is
 * built from the captured intent and results are handed back by hand with receiveResult. A further
 * test covers choosing a language and restarting the main screen in it.
 */
package sk.melverio.ilive.firstlaunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.settings.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    /** A fresh install: MainActivity starts the first launch for a result. */
    private static ShadowActivity.IntentForResult startFresh(MainActivity main) {
        // startActivityForResult is recorded in both the for-result queue and the plain started
        // queue.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FirstLaunchActivity.class.getName(), request.intent.getComponent().getClassName());
        // Draining the same start from the plain queue means later getNextStartedActivity calls on
        // main see only later starts, such as the language screen, or null.
        shadowOf(main).getNextStartedActivity();
        return request;
    }

    /** Continue shows the intro; when it closes, the terms dialog follows. */
    private static AlertDialog passIntro(FirstLaunchActivity welcome) {
        welcome.findViewById(R.id.btFirstLaunchContinue).performClick();
        Intent introIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), introIntent.getComponent().getClassName());
        // The intro is built from the captured intent; its first page must show the "My moods"
        // title.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        TextView title = intro.findViewById(R.id.tvIntroFragmentTitle);
        assertEquals("My moods", title.getText().toString());
        // The skip button's id comes from the appintro library's own resources, not from the
        // app's.
        intro.findViewById(com.github.paolorotolo.appintro.R.id.skip).performClick();
        assertTrue(intro.isFinishing());
        // The intro's OK result is delivered to the welcome screen by hand, which is what makes it
        // show the terms dialog.
        shadowOf(welcome).receiveResult(introIntent, Activity.RESULT_OK, null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** AppSettings and the default locale are static: leave the defaults to the next test. */
    @After
    public void resetSettings() {
        TestApp.resetSettings();
        // The language test switches the app to Slovak, so the US default is restored for whatever
        // test runs next.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void firstRunWelcomeIntroAndAcceptedTermsLeadToTheLanguage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = startFresh(main);
        FirstLaunchActivity welcome = Robolectric.buildActivity(FirstLaunchActivity.class, request.intent).setup().get();
        assertEquals("I LIVE", ((TextView) welcome.findViewById(R.id.tvFirstLaunchAppName)).getText().toString());

        passIntro(welcome).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the button handler run before the result code and the
        // finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertTrue(welcome.isFinishing());

        // Passing on the welcome screen's OK result makes main start the language screen, finish,
        // and store first_launch_done as true.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(FirstLanguageSetActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("first_launch_done", false));
    }

    @Test
    public void declinedTermsEndTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult request = startFresh(main);
        FirstLaunchActivity welcome = Robolectric.buildActivity(FirstLaunchActivity.class, request.intent).setup().get();
        passIntro(welcome).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A declined dialog finishes the welcome screen with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome).getResultCode());

        // On that cancelled result main finishes, starts nothing and leaves first_launch_done
        // false.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(!PreferenceManager.getDefaultSharedPreferences(main).getBoolean("first_launch_done", false));
    }

    @Test
    public void chosenLanguageIsSavedAndTheMainScreenStartsInIt() {
        FirstLanguageSetActivity activity = Robolectric.buildActivity(FirstLanguageSetActivity.class).setup().get();
        // The Set button starts disabled and becomes usable only once a language radio button is
        // chosen.
        assertTrue(!activity.findViewById(R.id.btFirstLanguageSetSet).isEnabled());
        activity.findViewById(R.id.rbFirstLanguageSetSK).performClick();
        activity.findViewById(R.id.btFirstLanguageSetSet).performClick();

        // The choice is saved in both places: the static AppSettings.language field and the
        // app_language preference.
        assertEquals("SK", AppSettings.language);
        assertEquals("SK", PreferenceManager.getDefaultSharedPreferences(activity).getString("app_language", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Building MainActivity from the returned intent shows whether the saved language takes
        // effect: its action bar title must be the Slovak one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Moje nálady", main.getSupportActionBar().getTitle().toString());
    }
}
