/*
 * Applies the app settings, checks that the database is available, and opens MyMoodAddActivity
 * with intent_show_toast set so that saving a mood shows a confirmation toast. It then finishes
 * itself, so it leaves no screen of its own behind.
 */
package sk.melverio.ilive.mymoods;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

public class AddMoodShortcutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.applySettings(getApplicationContext());
        DatabaseHelper.checkDatabaseAvailable(this);

        Intent intent = new Intent(getApplicationContext(), MyMoodAddActivity.class);
        intent.putExtra("intent_show_toast", true);
        startActivity(intent);
        finish();
    }
}
