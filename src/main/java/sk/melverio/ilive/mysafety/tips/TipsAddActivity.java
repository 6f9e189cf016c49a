/*
 * Lets the user write a new tip or edit one passed in the intent, with an optional color, and
 * stores it through DatabaseHelper. onCreate takes the tip from the "tips_record" extra or builds
 * a new one, then binds views, listeners and field values in that order. Saving copies the text
 * fields into the tip, refuses empty ones, inserts or updates the row, and returns the tip and any
 * position as the result. Cancel and back return RESULT_CANCELED. A color of -1 means no color: it
 * hides the bar and unchecks the color toggle.
 */
package sk.melverio.ilive.mysafety.tips;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lib.android.common.colorpicker.ColorPickerView;
import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Quote2;
import sk.melverio.ilive.settings.AppSettings;

//======================================================================================================================
//                                                         Class
//======================================================================================================================

public class TipsAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener, ColorPickerView.OnColorSelectedListener {


//======================================================================================================================
//                                                        Attributes
//======================================================================================================================

    private KeyboardWatcher keyboardWatcher;

    /**
     * Position supplied by the caller; it is -1 when absent, and then no position is returned.
     */
    private int tipPosition = -1;
    /**
     * True when a tip came in the intent; it decides between update and insert on save.
     */
    private boolean editing = false;

    private Toolbar toolbar;

    private EditText titleField;
    private EditText textField;

    private FloatingActionButton saveButton;

    private Button cancelButton;

    private LinearLayout colorContainer;
    private View colorBar;

    private CheckBox colorToggle;
    private ColorPickerView colorPicker;

    /**
     * Working copy changed in place by the color callbacks and by save; its color is the only part
     * kept across recreation.
     */
    private Quote2 tip;

//======================================================================================================================
//                                                      Methods - Overrides
//======================================================================================================================

    @Override
    public void onKeyboardOpened(int keyboardSize) {
        // While the keyboard is open, the cancel and save buttons and the color settings are
        // hidden to leave room for the text fields; onKeyboardClosed shows them again.
        cancelButton.setVisibility(View.GONE);
        saveButton.hide();
        colorContainer.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        saveButton.show();
        colorContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel button, so the tip is never saved implicitly.
        cancel();
    }

//======================================================================================================================
//                                                      Methods - Overrides - Activity Lifecycle
//======================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are set before super.onCreate and setContentView so that the inflated
        // layout uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_add);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_tips_add_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        tip = (Quote2) getIntent().getSerializableExtra("tips_record");
        tipPosition = getIntent().getIntExtra("tips_position", -1);
        // Without an incoming tip, a new record is built with the red color resource, empty title
        // and text, and the value from DatabaseHelper.getNextOrderTip.
        if (tip == null) {
            editing = false;
            toolbar.setSubtitle(R.string.activity_mysafety_tips_add_toolbar_subtitle_add);
            tip = new Quote2(0, false, true, false, getResources().getColor(R.color.color_red_500), "", "", DatabaseHelper.getNextOrderTip(this));
        }
        else {
            editing = true;
            toolbar.setSubtitle(R.string.activity_mysafety_tips_add_toolbar_subtitle_edit);
        }
        // Only the color is restored from saved state, defaulting to red if the key is absent.
        if (savedInstanceState != null) {
            tip.color = savedInstanceState.getInt("bundle_color", getResources().getColor(R.color.color_red_500));
        }
        // tip must be set before bindViews, which seeds the color picker from tip.color. The views
        // must exist before listeners and field values are applied.
        bindViews();
        bindListeners();
        fillFields();
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tips_add, menu);
        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the watcher so that no keyboard callback arrives after
        // destruction.
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                cancel();
                return true;

            case R.id.optmenu_tipsadd_help:
                DialogHelper.showHelpDialog(this, getString(R.string.help_message_mysafety_tips_add_title), getString(R.string.help_message_mysafety_tips_add_message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Read back in onCreate under the same key.
        savedInstanceState.putInt("bundle_color", tip.color);
        super.onSaveInstanceState(savedInstanceState);
	}

//======================================================================================================================
//                                                      Methods - Listener callbacks
//======================================================================================================================

    @Override
    public void onColorSelected(int color) {
        // Called by the color picker; the bar preview is redrawn at once.
        tip.color = color;
        updateColorBar();
    }

//======================================================================================================================
//                                                      Methods - OnClick callbacks
//======================================================================================================================

    private void onCancelClick(View v) {
        cancel();
    }

    private void onSaveClick(View v) {
        save();
    }

    private void onColorToggled(View v) {
        // Checking the toggle takes the picker's current color; unchecking it stores -1, which
        // hides the bar here and in the tip list.
        if (colorToggle.isChecked()) {
            colorPicker.setVisibility(View.VISIBLE);
            tip.color = colorPicker.getSelectedColor();
        }
        else {
            colorPicker.setVisibility(View.GONE);
            tip.color = -1;
        }
        updateColorBar();
    }

//======================================================================================================================
//                                                      Methods - Other
//======================================================================================================================

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onCancelClick(v);
            };
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onSaveClick(v);
            };
        });

        colorToggle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onColorToggled(v);
            };
        });
    }

    private void bindViews() {
        titleField = (EditText) findViewById(R.id.edTipsAddTitle);
        textField = (EditText) findViewById(R.id.edTipsAddText);
        saveButton = (FloatingActionButton) findViewById(R.id.fabTipsAddOK);
        cancelButton = (Button) findViewById(R.id.btTipsAddCancel);

        colorBar = findViewById(R.id.vItemTipColorBar);
        colorContainer = (LinearLayout) findViewById(R.id.llTipsAddColorSettingContainer);
        colorToggle = (CheckBox) findViewById(R.id.cbTipsAddColorSettingEnabled);
        // The picker is created in code and added to the color container, starting at the tip's
        // color. A tip without a color starts with the toggle unchecked and the picker hidden.
        colorPicker = new ColorPickerView(this);
        colorPicker.setInitialColor(tip.color);
        colorPicker.setListener(this);
        colorContainer.addView(colorPicker);
        if (tip.color == -1) {
            colorToggle.setChecked(false);
            colorPicker.setVisibility(View.GONE);
        }

    }

    private void cancel() {
        // An empty result intent with RESULT_CANCELED tells the caller that nothing was saved.
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void fillFields() {
        if (tip != null) {
            updateColorBar();
            titleField.setText(tip.title);
            textField.setText(tip.text);
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        // The whole tip goes back as a Serializable; TipsDetailActivity reads it under the same
        // key after its request 210.
        data.putExtra("tips_record", tip);
        if (tipPosition > -1) {
            data.putExtra("tips_position", tipPosition);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    private void save() {
        tip.title = titleField.getText().toString();
        tip.text = textField.getText().toString();
        // Title and text are taken exactly as typed. If either is empty, a warning is shown and
        // the screen stays open without writing anything.
        if (tip.title.equals("") || tip.text.equals("")) {
            DialogHelper.showWarningDialog(this, getString(R.string.activity_mysafety_tips_add_dialog_missing_data_title), getString(R.string.activity_mysafety_tips_add_dialog_missing_data_message));
            return;
        }
        // Editing updates the existing row, and otherwise a new row is inserted; the result is
        // returned only after the write.
        if (editing) {
            DatabaseHelper.updateTip(this, tip);
        }
        else {
            DatabaseHelper.insertTip(this, tip);
        }
        finishWithResult();
    }

    private void updateColorBar() {
        // Follows the same -1 rule as the list rows: no color hides the bar.
        if (tip.color == -1) {
            colorBar.setVisibility(View.GONE);
        }
        else {
            colorBar.setVisibility(View.VISIBLE);
            colorBar.setBackgroundColor(tip.color);
        }
    }

}
