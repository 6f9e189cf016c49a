/*
 * Adds a new safety plan item: the screen collects a question, an answer, an optional tip and
 * example, and one of three button types, then inserts a record through DatabaseHelper. onCreate
 * sets theme and locale, builds the toolbar, binds views and wires the click listeners. The OK
 * button runs saveItem, which returns RESULT_OK after the insert. Cancel, back and the toolbar
 * home arrow all finish with RESULT_CANCELED. While the soft keyboard is open, the cancel and OK
 * buttons are hidden.
 */
package sk.melverio.ilive.mysafety.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.SafetyPlanRecord;
import sk.melverio.ilive.settings.AppSettings;

public class MySafetyPlanAddItemActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener{

    private Toolbar toolbar;
    private KeyboardWatcher keyboardWatcher;
    private EditText answerField;
    private EditText questionField;
    private EditText tipField;
    private EditText exampleField;
    private FloatingActionButton okButton;
    private Button cancelButton;
    private RadioButton needHelpRadio;
    private RadioButton myPowerRadio;
    private RadioButton calmDownRadio;

    /**
     * Only assigned in saveItem, once both required fields are filled; the activity never reads it
     * afterwards.
     */
    private SafetyPlanRecord record;
    /**
     * Never reassigned in this activity, so the "safety_plan_position" extra in the OK result is
     * always -1.
     */
    private int position = -1;

    /**
     * Must run after setContentView, because findViewById only searches the inflated
     * activity_my_safety_plan_add_item layout; before that every field would be null.
     */
    private void bindViews(){
        answerField = findViewById(R.id.edAddSafetyPlanAnswer);
        questionField = findViewById(R.id.edAddSafetyPlanQuestion);
        tipField = findViewById(R.id.edAddSafetyPlanTip);
        exampleField = findViewById((R.id.edAddSafetyPlanForExample));
        okButton = findViewById(R.id.fabAddSafetyPlanOK);
        cancelButton = findViewById(R.id.btAddSafetyPlanCancel);
        needHelpRadio = findViewById(R.id.rbSafetyPlanButtonNeedHelp);
        myPowerRadio = findViewById(R.id.rbSafetyPlanButtonMyPower);
        calmDownRadio = findViewById(R.id.rbSafetyPlanButtonCalmDown);
    }

    /**
     * Shared exit for the cancel button, the back key and the toolbar home arrow, so every path
     * that leaves without saving reports the same empty RESULT_CANCELED intent.
     */
    private void finishCancelled(){
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Called only after a successful insert, so RESULT_OK always means a new row was written.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("safety_plan_position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Vrati identifikator priority (tlacidla) na zaklade vybranej moznosti RadioButton
    private  int getSelectedPriority(){
        // Mapping is need help to 1, calm down to 2, my power to 4, and 0 when none is checked.
        // The checks run in this order, so if more than one radio were checked, the earliest match
        // would win.
        if(needHelpRadio.isChecked()){
            return 1;
        }
        if(myPowerRadio.isChecked()){
            return 4;
        }
        if(calmDownRadio.isChecked()){
            return 2;
        }
        return 0;
    }

    private void onCancelClick(View view){
        finishCancelled();
    }

    private void onOkClick(View view){
        saveItem();
    }

    private void saveItem(){
        // Question and answer must both be non-empty; tip and example may be empty and are stored
        // as empty strings.
        if((!questionField.getText().toString().equals("")) &&
                (!answerField.getText().toString().equals(""))){
            // The order value is fetched from DatabaseHelper at save time, not when the screen
            // opens.
            record = new SafetyPlanRecord(0, false, true, false, true,
                    getSelectedPriority(), questionField.getText().toString(),
                    answerField.getText().toString(), tipField.getText().toString(),
                    exampleField.getText().toString(),
                    DatabaseHelper.getNextOrderSafetyPlanRecord(this));
            // The insert happens before finish, so the row is already stored when the caller
            // receives RESULT_OK.
            DatabaseHelper.insertSafetyPlan(this, record);
            finishWithResult();
        }
        // dialog pre nevyplnene udaje
        else{
            // The activity stays open and nothing is written, so the user can complete the missing
            // fields.
            String title = getString(R.string.activity_mysafety_plan_edit_dialog_missing_data_title);
            String message = getString(R.string.activity_mysafety_plan_edit_dialog_missing_data_message);
            DialogHelper.showWarningDialog(this, title, message);
        }
    }

    private void setClickListeners(){
        cancelButton.setOnClickListener(this::onCancelClick);
        okButton.setOnClickListener(this::onOkClick);
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        // The keyboard height is ignored; the buttons are hidden only while the keyboard is open
        // and shown again by onKeyboardClosed.
        cancelButton.setVisibility(View.GONE);
        okButton.hide();
    }

    @Override
    public void onKeyboardClosed() {
        cancelButton.setVisibility(View.VISIBLE);
        okButton.show();
    }

    @Override
    public void onBackPressed(){
        finishCancelled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView, so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_safety_plan_add_item);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_plan_edit_toolbar_title));
        toolbar.setSubtitle(R.string.activity_mysafety_plan_edit_toolbar_subtitle_add);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);
        // Views are bound after the toolbar setup and before setClickListeners, which dereferences
        // the buttons.
        bindViews();
        setClickListeners();
        // pouzitie KeyboardWatchera
        keyboardWatcher = new KeyboardWatcher(this);
        // The watcher is created after the views are bound, because its callbacks hide and show
        // the buttons.
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_safety_plan_add, menu);

        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // The toolbar home arrow cancels just like the back key and nothing is saved.
                finishCancelled();
                return true;

            case R.id.optmenu_safety_plan_add_help:
                String title = getString(R.string.help_message_mysafety_plan_add_title);
                String message = getString(R.string.help_message_mysafety_plan_add_message);
                DialogHelper.showHelpDialog(this, title, message);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
