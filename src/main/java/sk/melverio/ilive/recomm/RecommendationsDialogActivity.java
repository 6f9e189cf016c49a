/*
 * Shows the recommendation list as a dialog-style screen with cancel and YouTube buttons. When
 * started with the "selector_mode" extra set to true, tapping a row finishes with RESULT_OK and
 * the row index under "recommendation_index"; otherwise taps do nothing. Cancel and back finish
 * with RESULT_CANCELED. If the "first_launch_psychologist" setting is still empty when the screen
 * opens, a notice dialog is posted 200 ms later. Its callback stores the current time so later
 * opens skip the notice.
 */
package sk.melverio.ilive.recomm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datetime.DateUtils;
import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class RecommendationsDialogActivity extends AppCompatActivity implements RecommendationsAdapter.OnRecommendationClickListener {

    boolean selectorMode;

    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;

    Button cancelButton;
    Button youTubeButton;

    private void bindViews() {
        cancelButton = (Button) findViewById(R.id.btRecommendationsDialogCancel);
        youTubeButton = (Button) findViewById(R.id.btRecommendationsDialogYouTube);
    }

    private void cancelSelection() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * setResult keeps a reference to data, so the extra added after it still reaches the caller
     * when finish delivers the result.
     */
    private void returnSelection(int recommendationIndex) {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        data.putExtra("recommendation_index", recommendationIndex);
        finish();
    }

    private void showPsychologistRequest() {
        // The runnable is the callback handed to the dialog helper; the timestamp is written only
        // when it runs.
        DialogHelper.showUnderstoodDialog(this, getString(R.string.activity_recommendations_pjer_request_title), getString(R.string.activity_recommendations_pjer_request_message),new Runnable(){
            @Override
            public void run() {
                // Remember when the request was shown so it is not shown again
                AppSettings.setStringSetting(RecommendationsDialogActivity.this, "first_launch_psychologist",
                        DateUtils.formatDateTime(DateUtils.getCurrentTimeMillis()));
            }
        });
    }

    private void onYouTubeClick(View view) {
        openYouTubeChannel();
    }

    private void openYouTubeChannel() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/channel/EXAMPLE_CHANNEL"));
            startActivity(browserIntent);
        } catch (Exception e) {
            DialogHelper.showWarningDialog(this,getString(R.string.activity_needhelp_wronghttp_warning_title),getString(R.string.activity_needhelp_wronghttp_warning));
        }
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSelection();
            }
        });

        youTubeButton.setOnClickListener(v -> onYouTubeClick(v));
    }

    @Override
    public void onBackPressed() {
        cancelSelection();
    }

    @Override
    public void onRecommendationClick(View view, int position) {
        // Only taps on the row container are handled, and only in selector mode. The position
        // comes straight from the adapter and equals the catalog index.
        switch (view.getId()) {
            case R.id.llItemRecommendation:
                if (selectorMode)
                    returnSelection(position);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate so the layout inflated below already
        // uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recommendations_dialog);
        bindViews();
        setupListeners();

        selectorMode = getIntent().getBooleanExtra("selector_mode", false);

        recyclerView = (RecyclerView) findViewById(R.id.rlRecommendationsDialogRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this gives the adapter both its click listener and the Context it needs for the
        // catalog.
        adapter = new RecommendationsAdapter(this);
        recyclerView.setAdapter(adapter);

        String psychologistDateString = AppSettings.getStringSetting(this, "first_launch_psychologist", "");
        // An empty value means the notice callback has never stored a timestamp.
        if (psychologistDateString.equals("")) {
            new Handler().postDelayed(() -> {
                showPsychologistRequest();
            }, 200L);
        }
    }
}
