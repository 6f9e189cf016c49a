/*
 * Walks the first-launch flow screen by screen and renders each screen to a numbered PNG.
 * Robolectric records started activities instead of launching them, so each step takes the intent
 * the previous screen started and builds that activity from it. Where the flow waits for an
 * answer, the test feeds the result back with receiveResult. save lays out a view at a fixed pixel
 * size, draws it into a bitmap and writes it under the next number from count.
 */
package sk.melverio.ilive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import sk.melverio.ilive.firstlaunch.FirstLanguageSetActivity;
import sk.melverio.ilive.firstlaunch.FirstLaunchActivity;
import sk.melverio.ilive.firstlaunch.IntroActivity;

/**
 * Starts the app as a fresh install, goes through the first launch to the main screen and saves a
 * PNG of each screen under target/screens. Its name keeps it out of the test suite; run it with
 * mvn test -Dtest=AppScreens
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppScreens {

    /**
     * Incremented before each file is named, so names start at 01 and sort in capture order, such
     * as 01_welcome then 02_intro_1.
     */
    private int count = 0;

    private void save(View view, boolean dialog, String name) throws IOException {
        // Runs main-looper work that falls due within the next second, so posted updates and short
        // animations finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 720 by 1280 pixels is the 360 by 640 dp of the config qualifiers at xhdpi's factor of
        // two; a dialog gets at most 1280 so it keeps its own height instead of filling the page.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, dialog ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d_%s.png", ++count, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void save(Activity activity, String name) throws IOException {
        save(activity.getWindow().getDecorView(), false, name);
    }

    @Test
    public void freshInstallToTheMainScreen() throws IOException {
        // The first activity that main starts for a result is taken as the first-launch screen,
        // and its intent builds the welcome activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult firstLaunch = shadowOf(main).getNextStartedActivityForResult();
        FirstLaunchActivity welcome = Robolectric.buildActivity(FirstLaunchActivity.class, firstLaunch.intent).setup().get();
        save(welcome, "welcome");

        welcome.findViewById(R.id.btFirstLaunchContinue).performClick();
        Intent introIntent = shadowOf(welcome).getNextStartedActivity();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, introIntent).setup().get();
        // Seven slides, each saved before the library's next button moves on.
        for (int slide = 1; slide <= 7; slide++) {
            save(intro, "intro_" + slide);
            intro.findViewById(com.github.paolorotolo.appintro.R.id.next).performClick();
        }
        // Delivers the intro's RESULT_OK to the welcome screen, which then shows the terms dialog
        // taken here as the latest dialog.
        shadowOf(welcome).receiveResult(introIntent, Activity.RESULT_OK, null);
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        save(terms.getWindow().getDecorView(), true, "terms");
        terms.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Forwards whatever result code the welcome screen set to main, which then starts the
        // language screen.
        shadowOf(main).receiveResult(firstLaunch.intent, shadowOf(welcome).getResultCode(), null);
        FirstLanguageSetActivity language = Robolectric.buildActivity(FirstLanguageSetActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        language.findViewById(R.id.rbFirstLanguageSetEN).performClick();
        save(language, "language");
        language.findViewById(R.id.btFirstLanguageSetSet).performClick();

        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, shadowOf(language).getNextStartedActivity()).setup().get();
        save(fresh, "main");
    }
}
