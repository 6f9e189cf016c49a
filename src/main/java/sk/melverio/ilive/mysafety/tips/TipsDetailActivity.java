/*
 * Shows one tip read-only and offers editing through TipsAddActivity. The tip and its list
 * position come in the intent. The edit menu starts TipsAddActivity with request code 210, and an
 * OK result replaces the shown tip and sets edited. Leaving returns RESULT_OK with the position
 * when an edit was made, and RESULT_CANCELED otherwise. edited and the current tip are saved
 * across recreation, so an edit is not lost.
 */
package sk.melverio.ilive.mysafety.tips;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.settings.AppSettings;

//======================================================================================================================
//                                                         Class
//======================================================================================================================

public class TipsDetailActivity extends AppCompatActivity {


//======================================================================================================================
//                                                        Attributes
//======================================================================================================================

    private int tipPosition = -1;
    /**
     * Set once an edit returns OK; it decides which result is sent on leaving.
     */
    private boolean edited = false;

    private Toolbar toolbar;

    private TextView titleView;
    private TextView textView;
    private View colorBar;

    private Quote2 tip;

//======================================================================================================================
//                                                      Methods - Overrides
//======================================================================================================================

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 210: request code of the edit screen
        if ((requestCode == 210) && (resultCode == RESULT_OK)) {
            edited = true;
            // The edit screen sends the saved tip back, and the display is refilled from it.
            tip = (Quote2) intent.getSerializableExtra("tips_record");
            fillFields();
        }
    }

    @Override
    public void onBackPressed() {
        // Only an edited tip yields RESULT_OK, so the caller can tell whether anything changed.
        if (edited) {
            finishWithResult();
        }
        else {
            cancel();
        }
    }

//======================================================================================================================
//                                                      Methods - Overrides - Activity Lifecycle
//======================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_tips_detail_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        tip = (Quote2) getIntent().getSerializableExtra("tips_record");
        tipPosition = getIntent().getIntExtra("tips_position", -1);
        // Saved values override the intent extras, so a tip edited before recreation is shown
        // instead of the original.
        if (savedInstanceState != null) {
            edited = savedInstanceState.getBoolean("tips_edited", false);
            tip = (Quote2) savedInstanceState.getSerializable("tips_record");
        }
        bindViews();
        fillFields();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("tips_edited", edited);
        outState.putSerializable("tips_record", tip);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tips_detail, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar back arrow takes the same path as the back key.
                onBackPressed();
                return true;

            case R.id.optmenu_tipsdetail_edit:
                Intent intent = new Intent(this, TipsAddActivity.class);
                // Only the record is passed, so the edit screen gets no position and returns none;
                // this screen keeps its own tipPosition.
                intent.putExtra("tips_record", tip);
                startActivityForResult(intent, 210);
                return true;

            case R.id.optmenu_tipsdetail_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mysafety_tips_detail_title), getString(R.string.help_message_mysafety_tips_detail_message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

//======================================================================================================================
//                                                      Methods - Other
//======================================================================================================================

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tvTipsDetailTitle);
        textView = (TextView) findViewById(R.id.tvItemTipsText);
        colorBar = findViewById(R.id.vItemTipColorBar);
    }

    private void cancel() {
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        // supportFinishAfterTransition finishes after any shared-element return transition instead
        // of cutting it off.
        supportFinishAfterTransition();
    }

    private void fillFields() {
        if (tip != null) {
            updateColorBar();
            titleView.setText(tip.title);
            textView.setText(tip.text);
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The result carries only the position, not the edited record. With no position in the
        // intent, the extra is omitted.
        if (tipPosition > -1) {
            data.putExtra("tips_position", tipPosition);
        }
        setResult(RESULT_OK, data);
        supportFinishAfterTransition();
    }

    private void updateColorBar() {
        // -1 means no color and hides the bar.
        if (tip.color == -1) {
            colorBar.setVisibility(View.GONE);
        }
        else {
            colorBar.setVisibility(View.VISIBLE);
            colorBar.setBackgroundColor(tip.color);
        }
    }
}
