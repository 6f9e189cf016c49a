/*
 * Lets the user try mood colour sets on a preview of five emoticons from the current emoticon set
 * before saving. The candidate lives in the shared AppSettings.moodColorSet field, which onCreate
 * resets from defaultMoodColorSet. Each row tap overwrites the candidate, redraws the previews and
 * refreshes the list. Only the set button persists it, then finishes with RESULT_OK. Cancel and
 * back finish with RESULT_CANCELED without calling the persisting setter.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonResources;

public class MoodColorChooserDialogActivity extends AppCompatActivity implements MoodColorChooserAdapter.MoodColorItemClickListener {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    Button cancelButton;
    Button setButton;

    ImageView emoticonView1;
    ImageView emoticonView2;
    ImageView emoticonView3;
    ImageView emoticonView4;
    ImageView emoticonView5;

    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btMoodColorChooserDialogCancel);
        setButton = (Button) findViewById(R.id.btMoodColorChooserDialogSet);
        emoticonView1 = (ImageView) findViewById(R.id.ivSetMoodColorChooserEmo1);
        emoticonView2 = (ImageView) findViewById(R.id.ivSetMoodColorChooserEmo2);
        emoticonView3 = (ImageView) findViewById(R.id.ivSetMoodColorChooserEmo3);
        emoticonView4 = (ImageView) findViewById(R.id.ivSetMoodColorChooserEmo4);
        emoticonView5 = (ImageView) findViewById(R.id.ivSetMoodColorChooserEmo5);
    }

    private void cancelSelection() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void confirmSelection() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelection();
            }
        });
        setButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists the candidate that row taps have placed in AppSettings.moodColorSet,
                // then closes.
                AppSettings.setMoodColorSet(MoodColorChooserDialogActivity.this,AppSettings.moodColorSet);
                confirmSelection();
            }
        });
    }

    private void updatePreviews() {
        // Emoticon indices 0 to 4 fill the five preview views. Each is drawn for the current
        // emoticon set in the candidate colour set.
        emoticonView1.setImageBitmap(EmoticonResources.loadEmoticonForSet(this, 0, AppSettings.emoticonSetIndex, AppSettings.moodColorSet));
        emoticonView2.setImageBitmap(EmoticonResources.loadEmoticonForSet(this, 1, AppSettings.emoticonSetIndex, AppSettings.moodColorSet));
        emoticonView3.setImageBitmap(EmoticonResources.loadEmoticonForSet(this, 2, AppSettings.emoticonSetIndex, AppSettings.moodColorSet));
        emoticonView4.setImageBitmap(EmoticonResources.loadEmoticonForSet(this, 3, AppSettings.emoticonSetIndex, AppSettings.moodColorSet));
        emoticonView5.setImageBitmap(EmoticonResources.loadEmoticonForSet(this, 4, AppSettings.emoticonSetIndex, AppSettings.moodColorSet));
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    @Override
    public void onItemClick(View view, int moodColorSet) {
        switch (view.getId()) {
            case R.id.llSetMoodColorsChooser:
            case R.id.rbSetMoodColorsChooser:
                // Only the shared field changes here; nothing is persisted until the set button is
                // pressed.
                AppSettings.moodColorSet = moodColorSet;
                updatePreviews();
                // Rebinds every row after the shared value changes. adapter is non-null here,
                // because rows only appear once it has been attached.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate so the layout is inflated with them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_color_chooser_dialog);
        setTitle(R.string.activity_moodcolorchooser_title);

        // Start the selection from the currently saved mood colour set
        AppSettings.moodColorSet = AppSettings.defaultMoodColorSet;

        bindViews();
        setupListeners();
        // Runs after bindViews, which supplies the image views, and after the reset, so the first
        // preview shows the saved colour set.
        updatePreviews();

        recyclerView = (RecyclerView) findViewById(R.id.rlMoodColorChooserDialogRecyclerView1);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // The adapter is attached 200 ms later, leaving the list empty until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter = new MoodColorChooserAdapter(MoodColorChooserDialogActivity.this);
                recyclerView.setAdapter(adapter);
            }
        }, 200L);
    }
}
