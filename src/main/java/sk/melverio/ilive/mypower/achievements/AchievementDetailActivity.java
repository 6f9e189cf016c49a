/*
 * Shows one achievement read-only: title, note, localized date and either its stored photo or its
 * clipart, with the texts hidden at start and revealed 300 ms later. Tapping a photo opens the
 * fullscreen viewer with a shared-element transition. The edit menu item opens
 * AchievementAddActivity under request 210, and the record it returns replaces the shown one and
 * sets edited. Leaving returns RESULT_OK, plus the position, only when an edit happened, and the
 * record and edited flag are kept across configuration changes.
 */
package sk.melverio.ilive.mypower.achievements;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import datetime.DateUtils;
import dialogs.DialogHelper;
import app.files.FileHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.mypower.achievements.cliparts.ClipartImages;
import sk.melverio.ilive.settings.AppSettings;

public class AchievementDetailActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private CircleImageView photoView;
    TextView titleText;
    TextView dateText;
    TextView noteText;

    private Achievement achievement;
    private String photoDirectory;
    /**
     * -1 when the caller passed no position; closeWithChange then omits the extra.
     */
    private int position = -1;
    /**
     * Set by a successful edit result and kept in the saved state; it decides the result code on
     * leaving.
     */
    private boolean edited = false;

    // view handlers
    private void onPhotoClick(View v) {
        openPhotoViewer(v);
    }

    // open background image viewer
    private void openPhotoViewer(View v) {
        // Achievements without a photo file ignore taps, so clipart-only records never open the
        // viewer.
        if (!achievement.photoFile.equals("")) {
            Intent i = new Intent(this, FullscreenAchievementPhotoViewerActivity.class);
            i.putExtra("achievement_record", achievement);
            // The tapped view is passed as the shared element under the name transition:IMAGE.
            Bundle option = ActivityOptionsCompat.makeSceneTransitionAnimation(this, new Pair<>(v, "transition:IMAGE")).toBundle();
            ContextCompat.startActivity(this, i, option);
        }
    }

    private void showTexts() {
        titleText.setVisibility(View.VISIBLE);
        dateText.setVisibility(View.VISIBLE);
        noteText.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        photoView = findViewById(R.id.civAchievementDetailPhoto);
        titleText = findViewById(R.id.tvAchievementDetailTitle);
        noteText = findViewById(R.id.tvAchievementDetailTxt);
        dateText = findViewById(R.id.tvAchievementDetailDate);
    }

    /**
     * Texts are hidden before supportFinishAfterTransition, matching their hidden state at entry.
     */
    private void closeWithoutChange() {
        setResult(RESULT_CANCELED, new Intent());
        hideTexts();
        supportFinishAfterTransition();
    }

    private void closeWithChange() {
        Intent resultIntent = new Intent();
        if (position > -1) {
            resultIntent.putExtra("achievement_position", position);
        }
        setResult(RESULT_OK, resultIntent);
        hideTexts();
        supportFinishAfterTransition();
    }

    private void hideTexts() {
        titleText.setVisibility(View.INVISIBLE);
        dateText.setVisibility(View.INVISIBLE);
        noteText.setVisibility(View.INVISIBLE);
    }

    private void revealTexts() {
        showTexts();
    }


    private void setClickListeners() {
        photoView.setOnClickListener((v) -> onPhotoClick(v));
    }

    private void populateViews() {
        if (achievement != null) {
            titleText.setText(achievement.title);
            noteText.setText(achievement.text);
            dateText.setText(DateUtils.formatDateLocalized(achievement.date));

            photoDirectory = FileHelper.getAchievementsDirectory(this);

            Integer resID = ClipartImages.getDrawableId(achievement.clipartId);
            if (resID != null) {
                photoView.setImageResource(resID);
            }

            // Same choice as on the add screen, except that this view never changes clipartId.
            if (photoDirectory != null && !achievement.photoFile.equals("") && FileHelper.fileExists(photoDirectory + File.separator + achievement.photoFile)) {
                // picture has been saved, bind it to the view
                Bitmap photo = BitmapFactory.decodeFile(photoDirectory + File.separator + achievement.photoFile);
                photoView.setImageBitmap(photo);
            } else if (resID == null){
                // clipartID == null & no custom photo > set the default clip-art
                photoView.setImageResource(R.drawable.ach_golden_trophy_240);
            }
        }
    }

    // ON ACTIVITY RESULT >>>
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 210:
                if (resultCode == RESULT_OK) {
                    edited = true;
                    // The edited record replaces the shown one; the add screen was given no
                    // position, so this screen keeps its own.
                    achievement = (Achievement) data.getSerializableExtra("achievement_record");
                    populateViews();
                }
                break;

        }
    }
    // ON ACTIVITY RESULT <<<

    @Override
    public void onBackPressed() {
        // Also reached from the toolbar home button through onOptionsItemSelected.
        if (edited) {
            closeWithChange();
        } else {
            closeWithoutChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_detail);

        // toolbar
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mypower_achievements_detail_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // load the record from intent
        achievement = (Achievement) getIntent().getSerializableExtra("achievement_record");
        position = getIntent().getIntExtra("achievement_position", -1);
        // A saved record overrides the intent's, so an edit made before a configuration change is
        // kept.
        if (savedInstanceState != null) {
            achievement = (Achievement) savedInstanceState.getSerializable("achievement_record");
            edited = savedInstanceState.getBoolean("achievement_edited", false);
        }

        bindViews();
        setClickListeners();
        hideTexts();
        populateViews();

        // Texts start hidden, and a Handler on the main thread reveals them after 300 ms.
        new Handler().postDelayed(() -> revealTexts(), 300L);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("achievement_record", achievement);
        outState.putBoolean("achievement_edited", edited);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_achievement_detail, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.optmenu_achievementdetail_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mypower_achievements_detail_title), getString(R.string.help_message_mypower_achievements_detail_message));
                return true;

            case R.id.optmenu_achievementdetail_edit:
                // No position is passed, so the add screen returns only the record.
                Intent i = new Intent(this, AchievementAddActivity.class);
                i.putExtra("achievement_record", achievement);
                startActivityForResult(i, 210);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
