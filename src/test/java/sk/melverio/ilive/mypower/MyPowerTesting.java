/*
 * Shared steps for the My power Robolectric tests, used through static imports. open starts
 * MainActivity with the wanted tab preset, follows the menu to MyPowerActivity and builds that
 * activity from the intent MainActivity started. idle, confirm and pickAndCrop then drive the
 * screen. row and text read list rows without needing them on screen.
 */
package sk.melverio.ilive.mypower;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.utils.cropper.CropImageActivity;

/** Steps the My power tests share. */
public final class MyPowerTesting {

    /** Opens My power from the main menu on the given tab (0 photos, 1 quotes, 2 goals, 3 achievements). */
    public static MyPowerActivity open(int tab) {
        TestApp.forgetOldApplication();
        // Both values are committed synchronously before MainActivity is built, so they are
        // already in the preferences when the activity and My power start.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("first_launch_done", true).putInt("active_fragment_mypower", tab).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_mypower);
        // Robolectric only records the started intent. The next activity is built from it here,
        // after checking that it targets MyPowerActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyPowerActivity.class.getName(), intent.getComponent().getClassName());
        MyPowerActivity a = Robolectric.buildActivity(MyPowerActivity.class, intent).setup().get();
        idle(a);
        return a;
    }

    /** Runs the pending work; drawing lets the pagers finish their scroll. */
    public static void idle(Activity a) {
        // Six seconds of main-looper time are run, then the whole window is drawn once into a 360
        // × 640 bitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        a.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888)));
    }

    public static void confirm(Activity a) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles after the click so the dialog's action takes effect before the caller checks.
        idle(a);
    }

    public static String subtitle(Activity a) {
        // Throws a NullPointerException if the toolbar has no subtitle.
        return ((Toolbar) a.findViewById(R.id.toolbar_main)).getSubtitle().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The row as the list binds it. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh view holder is created and bound for the position, so any position can be read
        // without scrolling or layout. The view is not the one on screen, and changing it leaves
        // the shown row as it was.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Taps the picture button, picks an image file the test writes from the gallery and crops it. */
    public static void pickAndCrop(Activity screen, int button) throws IOException {
        // The permission is granted before the tap, since the tap must start the pick intent that
        // is read next.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A 300 × 200 PNG is written to the cache directory and returned as the picked file's URI.
        // The stream is closed before the URI is handed back.
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picked image is expected to start the cropper for a result.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Idling lets the cropper load the image before Crop is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.btCropImageCrop).performClick();
        // The cropper's own result code and intent are passed back, so a cancelled or failed crop
        // reaches the screen unchanged.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
