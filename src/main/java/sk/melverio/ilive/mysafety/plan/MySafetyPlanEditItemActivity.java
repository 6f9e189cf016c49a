/*
 * Edits an existing safety plan item. Only the answer text and the button type can be changed; the
 * order, question, tip and example are shown read-only. onCreate reads the record and its list
 * position from the launching intent, binds the views, then fills them from the record. OK writes
 * the two editable values back into that same record object, updates it through DatabaseHelper and
 * returns the position. Cancel, back and the home arrow finish with RESULT_CANCELED, and the
 * buttons are hidden while the keyboard is open.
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
import android.widget.TextView;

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

public class MySafetyPlanEditItemActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener{

    private Toolbar toolbar;
    private KeyboardWatcher keyboardWatcher;
    private EditText answerField;
    private TextView orderView;
    private TextView questionView;
    private TextView tipView;
    private TextView exampleView;
    private FloatingActionButton okButton;
    private Button cancelButton;
    private RadioButton needHelpRadio;
    private RadioButton myPowerRadio;
    private RadioButton calmDownRadio;

    /**
     * Deserialized from the "safety_plan_record" extra; saveItem modifies this instance and passes
     * it to DatabaseHelper.
     */
    private SafetyPlanRecord record;
    /**
     * Read from the "safety_plan_position" extra, with -1 if the extra is absent, and returned
     * unchanged in the OK result.
     */
    private int position = -1;

    /**
     * Requires bindViews to have run first. When record is null the views keep their layout
     * values.
     */
    private void populateFields(){
        if(record != null){
            answerField.setText(record.answer);
            // Position is zero-based, so it is shown one-based: position 0 displays as "1".
            orderView.setText(Integer.toString(position+1));
            questionView.setText(record.question);
            tipView.setText(record.tip);
            // The localized "for example" label and a space are prepended only when an example
            // exists; for an empty example the view keeps its layout text.
            if(!record.forExample.equals("")){
                exampleView.setText(getString(R.string.activity_mysafety_plan_edit_forexample)
                                    + " " + record.forExample);
            }

            // Same codes that getSelectedPriority produces. For any other value, such as 0, no
            // radio is set checked here.
            switch(record.buttonType){
                case 1:
                    needHelpRadio.setChecked(true);
                    break;
                case 2:
                    calmDownRadio.setChecked(true);
                    break;
                case 4:
                    myPowerRadio.setChecked(true);
                    break;
            }
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the edit layout; populateFields
     * depends on these fields.
     */
    private void bindViews(){
        answerField = findViewById(R.id.edEditSafetyPlanAnswer);
        orderView = findViewById(R.id.tvEditSafetyPlanOrder);
        questionView = findViewById(R.id.tvEditSafetyPlanQuestion);
        tipView = findViewById(R.id.tvEditSafetyPlanTip);
        exampleView = findViewById((R.id.tvEditSafetyPlanForExample));
        okButton = findViewById(R.id.fabEditSafetyPlanOK);
        cancelButton = findViewById(R.id.btEditSafetyPlanCancel);
        needHelpRadio = findViewById(R.id.rbSafetyPlanButtonNeedHelp);
        myPowerRadio = findViewById(R.id.rbSafetyPlanButtonMyPower);
        calmDownRadio = findViewById(R.id.rbSafetyPlanButtonCalmDown);
    }

    /**
     * Shared exit for the cancel button, the back key and the home arrow, so nothing is written on
     * any of them.
     */
    private void finishCancelled(){
        Intent intent = new Intent();
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Returns the position received in the intent so the caller can identify the edited row.
     */
    private void finishWithResult(){
        Intent intent = new Intent();
        intent.putExtra("safety_plan_position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    // Vrati identifikator priority (tlacidla) na zaklade vybranej moznosti v RadioButton
    private  int getSelectedPriority(){
        // Reverses the switch in populateFields: need help gives 1, calm down 2, my power 4, none
        // 0. The first checked radio in this order wins.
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
        // Unlike the add screen, an empty answer is accepted here. Only answer and buttonType are
        // overwritten; the other fields keep the values that came in the intent.
        record.answer = answerField.getText().toString();
        record.buttonType = getSelectedPriority();
        // The database write completes before finishWithResult, so the caller sees the updated row
        // when it handles RESULT_OK.
        DatabaseHelper.updateSafetyPlanRecord(this, record);
        finishWithResult();
    }

    private void setClickListeners(){
        cancelButton.setOnClickListener(this::onCancelClick);
        okButton.setOnClickListener(this::onOkClick);
    }

    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        // The keyboard height is not used; the buttons come back in onKeyboardClosed.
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
        // Theme and locale must be set before super.onCreate and setContentView so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_safety_plan_edit_item);
        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_plan_edit_toolbar_title));
        toolbar.setSubtitle(R.string.activity_mysafety_plan_edit_toolbar_subtitle_edit);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // The extras are read before populateFields, which reads record and position.
        record = (SafetyPlanRecord)getIntent().getSerializableExtra("safety_plan_record");
        position = getIntent().getIntExtra("safety_plan_position", -1);

        // Order matters: the views must be bound before the listeners are set and before
        // populateFields writes into them.
        bindViews();
        setClickListeners();
        populateFields();

        // pouzitie KeyboardWatchera
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_safety_plan_edit, menu);

        AppSettings.applyMenuStyle(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int id = item.getItemId();
        switch(id){
            case android.R.id.home:
                // The home arrow cancels and leaves the record unchanged in the database.
                finishCancelled();
                return true;

            case R.id.optmenu_safety_plan_edit_help:
                String title = getString(R.string.help_message_mysafety_plan_edit_title);
                String message = getString(R.string.help_message_mysafety_plan_edit_message);
                DialogHelper.showHelpDialog(this, title, message);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
