/*
 * Shows an achievement's stored photo full screen with its title as a note, and each tap toggles
 * between an immersive mode and visible system bars. One Handler sequences the changes. Hiding
 * removes the note panel and hides the system bars 300 ms later; showing restores the bars and
 * reveals the note panel 300 ms later, but only if the note is non-empty. Controls start visible,
 * and onPostCreate schedules the first hide 300 ms after creation.
 */
package sk.melverio.ilive.mypower.achievements;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import app.files.FileHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Achievement;

public class FullscreenAchievementPhotoViewerActivity extends AppCompatActivity {

    /**
     * Main-thread Handler shared by all three runnables, so each path can cancel the others'
     * pending posts.
     */
    private final Handler hideHandler = new Handler();

    // components
    private View contentView;
    private View controlsView;
    private TextView noteView;

    // fullscreen flag var
    private boolean controlsVisible;

    // hide the system UI
    private final Runnable hideSystemUiRunnable = new Runnable() {
        @SuppressLint("InlinedApi")
        @Override
        public void run() {
            // immersive mode: hide the status and navigation bars
            contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };

    // show the controls, if there is a note
    private final Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty note keeps the panel hidden even when the controls are shown.
            if (!noteView.getText().toString().equals("")) {
                controlsView.setVisibility(View.VISIBLE);
            }
        }
    };

    // hide controls runnable (hiding executed after a delay)
    private final Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    private void scheduleHide(int delayMillis) {
        // A pending hide is dropped first, so only the latest delay counts.
        hideHandler.removeCallbacks(hideControlsRunnable);
        hideHandler.postDelayed(hideControlsRunnable, delayMillis);
    }

    /**
     * Called on taps and through hideControlsRunnable; it cancels a pending showControlsRunnable
     * so the panel does not reappear after hiding.
     */
    private void hideControls() {
        controlsView.setVisibility(View.GONE);
        controlsVisible = false;

        // hide the system UI panels
        hideHandler.removeCallbacks(showControlsRunnable);
        hideHandler.postDelayed(hideSystemUiRunnable, 300);
    }

    @SuppressLint("InlinedApi")
    private void showControls() {
        // show the system UI
        contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        controlsVisible = true;

        // make sure any pending hide with delays will be canceled
        hideHandler.removeCallbacks(hideSystemUiRunnable);
        hideHandler.postDelayed(showControlsRunnable, 300);
    }

    private void loadPhoto(Achievement achievement) {
        try {
            // Records with id 0 load nothing, leaving the image and note empty; any exception is
            // swallowed the same way, and an empty note keeps the panel from showing.
            if (achievement.id != 0) {
                Bitmap photo = BitmapFactory.decodeFile(FileHelper.getAchievementsDirectory(this) + File.separator + achievement.photoFile);
                // The content view itself is the ImageView and also the tap target for toggling.
                ImageView photoView = (ImageView)contentView;
                photoView.setImageBitmap(photo);
                noteView.setText(achievement.title);
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    private void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void onBackPressed() {
        // The note panel is removed before the default back handling finishes the activity.
        controlsView.setVisibility(View.GONE);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_photo_viewer);

        // The transparent status bar is set only from API level 23.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Starts true, so the first scheduled hide runs from the shown state.
        controlsVisible = true;
        controlsView = findViewById(R.id.fullscreen_content_controls);

        contentView = findViewById(R.id.fullscreen_content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleControls();
            }
        });

        noteView = findViewById(R.id.tvFullPhotoViewerNote);

        // load the photo
        Achievement photoAchievement = (Achievement)getIntent().getSerializableExtra("achievement_record");
        loadPhoto(photoAchievement);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // trigger the initial hideControls() shortly after the activity has been created, to briefly hint to the user that UI controls are available.
        scheduleHide(300);
    }
}
