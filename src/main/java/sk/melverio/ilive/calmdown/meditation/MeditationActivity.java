/*
 * Shows one meditation record passed in the launching intent: its label, description, image and a
 * short text, plus a radio group that swaps to a full text read from a zip asset. onCreate reads
 * the record before any setup step, because the subtitle, views and listeners all use it. The full
 * text is fetched only on first selection, and an empty originalText marks it as not yet loaded.
 * Clicks on the two radio buttons toggle which text view is visible, and a delayed check catches a
 * full button that is already checked without a click.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import de.hdodenhof.circleimageview.CircleImageView;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import app.zip.ZipAssetReader;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class MeditationActivity extends AppCompatActivity {

    TextView labelText;
    TextView descriptionText;
    RadioGroup radioGroup;

    CircleImageView image;
    RadioButton fullButton;
    RadioButton shortButton;
    TextView shortText;
    TextView originalText;

    MeditationRecord record;
    private Toolbar toolbar;

    private void bindViews() {
        labelText = findViewById(R.id.tvMeditationActivityLabelText);
        descriptionText = findViewById(R.id.tvMeditationActivityDescriptionText);
        shortText = findViewById(R.id.tvMeditationActivityShortText);
        originalText = findViewById(R.id.tvMeditationActivityOriginalText);

        image = findViewById(R.id.civMeditationActivityImage);
        shortButton = findViewById(R.id.rbMeditationActivityShort);
        fullButton = findViewById(R.id.rbMeditationActivityFull);
        radioGroup = findViewById(R.id.rgMeditationActivityRadioGroup);
    }

    /**
     * If the full button is already checked when this runs, the full text is loaded if needed
     * and shown.
     */
    private void showTextIfFullChecked() {
        if (fullButton.isChecked()) {
            showOriginalText(fullButton);
        }

    }

    private void showShortText(View view) {
        originalText.setVisibility(View.GONE);
        shortText.setVisibility(View.VISIBLE);
    }


    private void showOriginalText(View view) {
        // the full text is loaded lazily on first selection
        if (originalText.getText().toString().equals("")) {
            // The text is read through ZipAssetReader from record.fullAssetName and parsed as
            // HTML. populateViews clears this view only when that name is non-null, so this path
            // expects a full asset to exist.
            originalText.setText(Html.fromHtml(ZipAssetReader.readZipAssetText(this,record.fullAssetName)));
        }
        shortText.setVisibility(View.GONE);
        originalText.setVisibility(View.VISIBLE);
    }



    private void setupListeners() {
        // These are click listeners, not checked-change ones, so a checked state set without a
        // user click does not switch the visible text.
        shortButton.setOnClickListener((view) -> showShortText(view));
        fullButton.setOnClickListener((view) -> showOriginalText(view));
    }

    private void setupSubtitle() {
        // Types 1, 2 and 3 each pick a subtitle string; any other type leaves the toolbar subtitle
        // unset.
        switch (record.type) {
            case 1:
                toolbar.setSubtitle(R.string.activity_meditation_title_spiritual_practice);
                break;
            case 2:
                toolbar.setSubtitle(R.string.activity_meditation_title_meditation);
                break;
            case 3:
                toolbar.setSubtitle(R.string.activity_meditation_title_relaxation_practice);
                break;
        }
        // The action bar title uses the label as stored, while populateViews shows the same label
        // upper-cased.
        getSupportActionBar().setTitle(record.label);
    }

    private void populateViews() {
        labelText.setText(record.label.toUpperCase());
        descriptionText.setText(record.description);
        image.setImageResource(record.imageRes);


        if (record.shortText != null) {
            shortText.setText(record.shortText);
        }

        // This runs after the plain shortText branch, so when a record has both, the HTML from the
        // short zip asset replaces the plain text.
        if (record.shortAssetName != null) {
            shortText.setText(Html.fromHtml(ZipAssetReader.readZipAssetText(this,record.shortAssetName)));
        }

        if (record.fullAssetName != null) {
            // The empty string is the "not loaded" marker that showOriginalText checks. The radio
            // group is made visible only for records that have a full asset.
            originalText.setText("");
            radioGroup.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so the inflated
        // layout and strings use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_meditation);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);


        Intent intent = getIntent();
        // The key must match the one MeditationFragment uses with putExtra. A missing extra leaves
        // record null, and every following setup step dereferences it.
        record=(MeditationRecord)intent.getSerializableExtra("meditation_button_record");

        setupSubtitle();
        bindViews();
        populateViews();
        setupListeners();


        Handler h = new Handler();
        // The check runs once, 200 ms after onCreate. A full button that is already checked at
        // that point, with no click to trigger its listener, still gets its text shown.
        h.postDelayed(() -> showTextIfFullChecked(), 200);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_meditation, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's back arrow arrives as android.R.id.home and closes this screen.
                finish();
                return true;
            case R.id.optmenu_meditation_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.help_message_calmdown_meditation_activity_title),
                        getString(R.string.help_message_calmdown_meditation_activity_message));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
