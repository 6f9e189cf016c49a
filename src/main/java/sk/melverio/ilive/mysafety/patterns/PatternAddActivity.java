/*
 * Edits one problem record in a form and hands it back to the calling screen. onCreate either
 * takes the record from the "problem_record" extra (edit) or builds a new one, then lets saved
 * state override its color and icon before the views are bound. The icon selector result, the
 * color picker callback and save() all write into that same problem object, and the icon view is
 * redrawn from it. Saving copies the two texts, refuses an empty title, inserts or updates the
 * row, and finishes with RESULT_OK. While the soft keyboard is open, the cancel button, save
 * button and color row are hidden.
 */
package sk.melverio.ilive.mysafety.patterns;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lib.android.common.colorpicker.ColorPicker;
import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.causeicons.selector.IconSelectorActivity;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Add/Edit problem pattern
 *
 */

public class PatternAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener, ColorPicker.OnColorSelectedListener {

    /**
     * The record being edited; it is never null after onCreate, and every handler reads or changes
     * this one instance, which finishWithResult returns as is.
     */
    private Problem problem;
    private KeyboardWatcher keyboardWatcher;

    // Views
    private Toolbar toolbar;

    // Controls
    private ColorPicker colorPicker;
    private CardView card;
    private ImageView icon;
    private EditText titleInput;
    private EditText textInput;
    private RelativeLayout content;
    private FloatingActionButton fab;
    private Button cancelButton;
    private LinearLayout colorContainer;


    // Setting
    private int position = -1;
    /**
     * True only when a record came in with the intent; it makes save() call updateProblem instead
     * of insertProblem.
     */
    private boolean isEdit = false;

    private void openIconSelector() {
        Intent intent = new Intent(this, IconSelectorActivity.class);
        intent.putExtra("intent_icon_id", problem.iconId);
        // Request code 100 must match the check in onActivityResult, or the chosen icon is
        // dropped.
        startActivityForResult(intent, 100);
    }


    /**
     * Binds listeners
     */
    private void bindListeners() {
        cancelButton.setOnClickListener((View view) ->  {
            // Cancel and close
            onCancelClick(view);
        });

        fab.setOnClickListener((View view) ->  {
            // Save
            onSaveClick(view);
        });
        icon.setOnClickListener((View view) ->  {
            onIconClick(view);
        });

    }


    /**
     * Fills form with record values
     */
    private void fillForm() {
        if (this.problem != null) {
            titleInput.setText(problem.title);
            textInput.setText(problem.text);
            refreshIcon();
        }
    }


    private void refreshIcon() {
        // Render icon
        Integer resourceId = CauseCatalog.getIconResource(problem.iconId);
        // When the catalog has no resource for the id, the empty_emo drawable is shown instead;
        // the record's color filter is applied in both cases.
        if (resourceId != null) {
            icon.setImageResource(resourceId.intValue());
        } else {
            icon.setImageResource(R.drawable.empty_emo);
        }
        icon.setColorFilter(problem.color);
    }

    /**
     * Locate views
     */
    private void bindViews() {
        card = (CardView)findViewById(R.id.cvItemPatternCard);
        icon = (ImageView) findViewById(R.id.ivItemPatternIcon);
        titleInput = (EditText) findViewById(R.id.edItemPatternTitle);
        textInput = (EditText) findViewById(R.id.edItemPatternText);
        content = (RelativeLayout) findViewById(R.id.rlItemPatternContent);
        fab = (FloatingActionButton) findViewById(R.id.fabPatternAddOK);
        cancelButton = (Button) findViewById(R.id.btPatternAddCancel);
        colorContainer = (LinearLayout) findViewById(R.id.llPatternAddColorSettingContainer);

        colorPicker = new ColorPicker(this);
        // The picker starts from problem.color, so this must run after onCreate has restored the
        // color from saved state.
        colorPicker.setColor(problem.color);
        colorPicker.setListener(this);
        colorContainer.addView(colorPicker);
    }


    /**
     * Cancel
     */
    private void cancel() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }


    /**
     * Finish activity with result
     * set position when a valid position was passed
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("problem_record", problem);

        // -1 is the getIntExtra default in onCreate, meaning no position was passed, so the extra
        // is left out.
        if (this.position > -1) {
            returnIntent.putExtra("problem_position", this.position);
        }
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Cancel click handler
     * @param v clicked view
     */
    private void onCancelClick(View v) {
        cancel();
    }


    /**
     * Save click handler
     * @param v clicked view
     */
    private void onSaveClick(View v) {
        save();
    }


    /**
     * Icon click handler
     * @param v clicked view
     */
    private void onIconClick(View v) {
        openIconSelector();
    }


    /**
     * Copy form values and save record
     */
    private void save() {

        // Copy texts
        problem.title = titleInput.getText().toString();
        problem.text = textInput.getText().toString();

        // Only the title is required; the text may be empty. The check is exact, so a title of
        // only spaces passes.
        if (problem.title.equals("")) {
            DialogHelper.showWarningDialog(this,
                    getString(R.string.activity_mysafety_patterns_add_dialog_missing_data_title),
                    getString(R.string.activity_mysafety_patterns_add_dialog_missing_data_message)
                    );
            return;
        }

        // The row is written before finishing, so the caller receives a record that is already
        // stored.
        if (isEdit) {
            DatabaseHelper.updateProblem(this, problem);
        } else {
            DatabaseHelper.insertProblem(this, problem);
        }

        finishWithResult();
    }


    @Override
    public void onKeyboardOpened(int keyboardSize) {
        // Frees screen space while typing; onKeyboardClosed restores exactly these three views.
        cancelButton.setVisibility(View.GONE);
        fab.hide();
        colorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onColorSelected(int color) {
        problem.color = color;
        icon.setColorFilter(color);
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        fab.show();
        colorContainer.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // If the result carries no icon id, 1 is used.
                this.problem.iconId = intent.getIntExtra("intent_icon_id", 1);
                refreshIcon();
            }
        }
    }

    /**
     * Back pressed
     */
    @Override
    public void onBackPressed() {
        cancel();
    }

    /**
     * Activity creation
     *
     * @param savedInstanceState saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Apply activity theme
        setTheme(AppSettings.themeResId);
        // Apply locale
        LocaleHelper.setLocale(this);

        // setTheme and setLocale run above, before super.onCreate and setContentView, so the
        // layout inflated here already uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_add);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_patterns_detail_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // Get problem record
        problem = (Problem)getIntent().getSerializableExtra("problem_record");
        // -1 when the caller passed no position.
        this.position = getIntent().getIntExtra("problem_position", -1);

        if (problem == null) {
            // No record passed
            isEdit = false;
            toolbar.setSubtitle(R.string.activity_mysafety_patterns_add_toolbar_subtitle_add);

           int color = getResources().getColor(R.color.color_red_500);
            // A new record gets id 0, icon 701, the red color and empty texts, with its order
            // taken from getNextOrderProblem so it sorts after the existing ones.
            problem =
                    new Problem(
                            0,
                            false,
                            true,
                            false,
                            true,
                            701,
                            color,
                            "",
                            "",
                            DatabaseHelper.getNextOrderProblem(this)
                    );

        } else {
            isEdit = true;
            toolbar.setSubtitle(R.string.activity_mysafety_patterns_add_toolbar_subtitle_edit);
        }

        // Get values
        if (savedInstanceState != null) {
            // Only color and icon are restored here, overriding the record built or received
            // above; the defaults are the same ones used for a new record.
            problem.color = savedInstanceState.getInt("bundle_color", getResources().getColor(R.color.color_red_500));
            problem.iconId = savedInstanceState.getInt("bundle_iconid", 701);
        }

        bindViews();
        bindListeners();
        fillForm();
        // The listener set here is removed again in onDestroy.
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    /**
     * Creates activity menu
     *
     * @param menu menu to fill
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pattern_add, menu);
        AppSettings.applyMenuStyle(this, menu);

        return true;
    }

    /**
     * Activity destroy
     */
    @Override
    protected void onDestroy() {
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    /**
     * Menu click handler
     *
     * @param item clicked item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:// This is default menu item ID, used when a user clicks on the main activity icon in the top left corner
                // The toolbar back arrow cancels, just as the back key does.
                cancel();
                return true;


            case R.id.optmenu_patternadd_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.help_message_mysafety_patterns_edit_title),
                        getString(R.string.help_message_mysafety_patterns_edit_message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These two keys are read back in onCreate when the activity is recreated.
        outState.putInt("bundle_color", problem.color);
        outState.putInt("bundle_iconid", problem.iconId);
        super.onSaveInstanceState(outState);
    }


}
