/*
 * Layout-less entry point: it loads the app settings, checks the database, starts
 * AddThoughtActivity in a fresh task and finishes itself at once.
 */
package sk.melverio.ilive.mydiary.thoughts;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;

public class AddThoughtShortcutActivity extends AppCompatActivity
    {
    @Override
        protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        // Opened without the main screen, so settings and database are prepared here before
        // AddThoughtActivity reads AppSettings.themeResId.
        AppSettings.applySettings(getApplicationContext());
        DatabaseHelper.checkDatabaseAvailable(this);
        Intent i = new Intent(getApplicationContext(), AddThoughtActivity.class);
        // NEW_TASK together with CLEAR_TASK makes the add form start as the only activity in its
        // task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
        }
    }
