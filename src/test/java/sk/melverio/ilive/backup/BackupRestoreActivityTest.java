/*
 * Tests backing up to a file and restoring from it through the backup screen. backUp types a
 * password, runs the delayed backup work, accepts the result dialog, checks the share chooser and
 * moves the single .ilbkp file aside. restore opens a fresh screen, switches to the restore tab,
 * answers the file picker with a FileProvider URI for that file, confirms, and returns the result
 * dialog's message. Each test starts with the FileProvider cache cleared and a provider registered
 * for this test's files folder.
 */
package sk.melverio.ilive.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.files.FileHelper;
import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreActivityTest {

    /**
     * Long enough to be accepted, unlike the five-letter password that the refusal test types
     * first.
     */
    private static final String PASSWORD = "my secret 1";
    /**
     * Must match a provider declared in the app's manifest, since setUp looks it up by this
     * authority.
     */
    private static final String AUTHORITY = "sk.melverio.ilive.ipnfileprovider";

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // FileProvider keeps its roots in a static cache; each test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // GET_META_DATA makes the provider info carry the manifest meta-data that lists its shared
        // paths, and creating the provider reads them into the cache cleared above.
        Robolectric.buildContentProvider(FileProvider.class).create(
                app.getPackageManager().resolveContentProvider(AUTHORITY, PackageManager.GET_META_DATA));
    }

    private BackupRestoreActivity open() {
        return Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
    }

    /** The way a user gets there: the backup item of the main menu. */
    private BackupRestoreActivity openFromMainMenu() {
        // Marks the first launch as done so the main screen opens directly and its menu can be
        // used.
        prefs.edit().putBoolean("first_launch_done", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_backup);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(BackupRestoreActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BackupRestoreActivity.class, started).setup().get();
    }

    private void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the delayed work and returns the dialog it shows, with its message. */
    private AlertDialog dialogAfter(long millis) {
        // Moves the main looper's clock forward by millis and runs what falls due, such as the 300
        // ms that the callers wait.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dialogHelperDialogMessage)).getText().toString();
    }

    private void mood(int value) {
        DatabaseHelper.insertMood(app, System.currentTimeMillis(), true, false, value, 0, 0, "", new ArrayList<Integer>());
    }

    /** Backs up, returns the backup file moved where a user keeps it (still under the shared folder). */
    private File backUp(BackupRestoreActivity activity) {
        type(activity, R.id.edDataBackupPassword, PASSWORD);
        activity.findViewById(R.id.btDataBackupBackup).performClick();
        // The test waits 300 ms of looper time for the success dialog.
        AlertDialog done = dialogAfter(300);
        assertEquals(activity.getString(R.string.activity_backup_file_ok_backup_message), message(done));
        press(done);
        // Pressing OK on that dialog opens a chooser whose wrapped share intent carries the file
        // as a stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(((TextView) activity.findViewById(R.id.tvBackupLocationLastBackup)).getText().toString()
                .endsWith(activity.getString(R.string.activity_backup_backup_type_file)));

        File[] made = new File(app.getFilesDir(), "backup_share").listFiles((dir, name) -> name.endsWith(".ilbkp"));
        // Exactly one backup file sits at the top level of backup_share after one backup.
        assertEquals(1, made.length);
        File kept = new File(app.getFilesDir(), "backup_share/kept/" + made[0].getName());
        kept.getParentFile().mkdirs();
        // listFiles reads only the top level of backup_share, so the kept copy drops out of later
        // counts.
        assertTrue(made[0].renameTo(kept));
        return kept;
    }

    private String restore(File backup, String password) {
        BackupRestoreActivity activity = open();
        ((BottomNavigationView) activity.findViewById(R.id.bbBackupBottomBar)).setSelectedItemId(R.id.backup_action_restore);
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.btDataRestoreSelectFile).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = FileProvider.getUriForFile(app, AUTHORITY, backup);
        // Answers the picker as if the user chose the file; the screen then shows its name within
        // 100 ms of looper time.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(backup.getName(), ((TextView) activity.findViewById(R.id.tvDataRestoreFileName)).getText().toString());

        type(activity, R.id.edDataRestorePassword, password);
        activity.findViewById(R.id.btDataRestoreRestore).performClick();
        // The first dialog after pressing restore is a confirmation; the result dialog comes 300
        // ms later.
        press((AlertDialog) ShadowDialog.getLatestDialog());
        AlertDialog result = dialogAfter(300);
        String text = message(result);
        press(result);
        return text;
    }

    @Test
    public void backupThenRestoreBringsTheDataBack() throws Exception {
        mood(4);
        // The query string checks that characters such as ? and = survive the round trip.
        prefs.edit().putString("test_note", "before").putString("test_link", "https://example.com/?a=1").commit();
        File photo = new File(FileHelper.getPhotosDirectory(app), "p1.jpg");
        // An empty photo file is enough to check that photos are backed up and put back.
        new FileOutputStream(photo).close();

        File backup = backUp(openFromMainMenu());

        // Changes everything after the backup: the moods, both preferences, the photo and the
        // restart flag.
        DatabaseHelper.deleteAllMoodRecords(app);
        mood(1);
        prefs.edit().putString("test_note", "after").putString("test_link", "").commit();
        assertTrue(photo.delete());
        MainActivity.restartPending = false;

        assertEquals(app.getString(R.string.activity_backup_restore_ok_dialog_message), restore(backup, PASSWORD));
        assertEquals(4, DatabaseHelper.getLastMood(app));
        // The test expects the restored last record to have id 1, the id of the only mood written
        // before the backup.
        assertEquals(1, DatabaseHelper.getLastMoodRecord(app).id);
        assertEquals("before", prefs.getString("test_note", ""));
        assertEquals("https://example.com/?a=1", prefs.getString("test_link", ""));
        assertTrue(photo.exists());
        // A successful restore sets restartPending, which makes the main screen restart when it
        // resumes.
        assertTrue(MainActivity.restartPending);
    }

    @Test
    public void shortOrWrongPasswordIsRefused() {
        mood(3);
        BackupRestoreActivity activity = open();
        type(activity, R.id.edDataBackupPassword, "short");
        activity.findViewById(R.id.btDataBackupBackup).performClick();
        // A short password is refused at once with a dialog and no backup file appears; listFiles
        // gives null when the folder was never made.
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.activity_backup_backup_bad_password_dialog_message), message(refused));
        File[] shared = new File(app.getFilesDir(), "backup_share").listFiles();
        assertTrue(shared == null || shared.length == 0);

        File backup = backUp(activity);
        MainActivity.restartPending = false;
        String failed = restore(backup, "wrong password");
        // The error message starts with the general restore error followed by the unzip error, and
        // the full text is passed as the assertion message.
        assertTrue(failed, failed.startsWith(app.getString(R.string.activity_restore_error_all_backup_message)
                + app.getString(R.string.activity_restore_error_unzip_message)));
        // A failed restore leaves the flag unset and the mood table as it was, with last mood 3.
        assertFalse(MainActivity.restartPending);
        assertEquals(3, DatabaseHelper.getLastMood(app));
    }
}
