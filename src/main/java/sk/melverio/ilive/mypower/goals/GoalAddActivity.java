/*
 * Creates a new goal or edits one passed in under "goal_record", stores it through DatabaseHelper
 * and returns it to the caller. onCreate picks the mode: with no goal extra it builds a fresh goal
 * with the red color and the next order value, otherwise it edits the given goal. Views are bound
 * only after the goal exists, because the color picker starts from goal.color. A color choice
 * updates the goal and the preview card at once, and the color alone is carried through activity
 * recreation by the saved state. While the soft keyboard is open, the buttons and the color picker
 * are hidden.
 */
package sk.melverio.ilive.mypower.goals;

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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import lib.android.common.colorpicker.ColorPicker;
import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.settings.AppSettings;

public class GoalAddActivity extends AppCompatActivity implements KeyboardWatcher.KeyboardListener, ColorPicker.OnColorSelectedListener {

    private KeyboardWatcher keyboardWatcher;

    private Toolbar toolbar;
    private ImageView icon;
    private EditText titleEdit;
    private EditText textEdit;
    private SegmentedProgressBar progressBar;
    private TextView progressText;
    private Button cancelButton;
    private FloatingActionButton saveButton;
    private LinearLayout colorContainer;
    private ColorPicker colorPicker;
    /**
     * Selects updateGoal in edit mode and insertGoal otherwise when the goal is saved.
     */
    private boolean editMode = false;
    private Goal goal;
    /**
     * -1 means the caller sent no position. saveAndReturn sends the position back only when it is
     * above -1.
     */
    private int goalPosition = -1;

    private void bindViews(){
        CardView card = (CardView)findViewById(R.id.cvItemGoalCard);
        icon = (ImageView)findViewById(R.id.ivItemGoalIcon);
        titleEdit = (EditText) findViewById(R.id.edItemGoalTitle);
        textEdit = (EditText) findViewById(R.id.edItemGoalText);
        RelativeLayout content = (RelativeLayout)findViewById(R.id.rlItemGoalContent);
        progressBar = (SegmentedProgressBar)findViewById(R.id.pbItemGoalProgress);
        progressText = (TextView)findViewById(R.id.tvItemGoalProgressText);
        saveButton = (FloatingActionButton) findViewById(R.id.fabGoalAddOK);
        cancelButton = (Button) findViewById(R.id.btGoalAddCancel);

        colorContainer = (LinearLayout)findViewById(R.id.llGoalAddColorSettingContainer);
        colorPicker = new ColorPicker(GoalAddActivity.this);
        // goal must already be set when this runs, so bindViews is called only after onCreate has
        // read or built the goal.
        colorPicker.setColor(goal.color);
        colorPicker.setListener(this);
        colorContainer.addView(colorPicker);
    }

    /**
     * Returns RESULT_CANCELED with no extras, and nothing is written to the database.
     */
    private void cancel(){
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    private void saveAndReturn(){
        Intent intent = new Intent();
        // The edited goal goes back serialized under the same key it arrived with.
        // GoalDetailActivity reads it from here after request 301.
        intent.putExtra("goal_record", goal);
        if (goalPosition > -1){
            intent.putExtra("goal_position", goalPosition);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onCancelClick(View view){
        cancel();
    }

    private void onSaveClick(View view){
        saveGoal();
    }

    private void saveGoal(){
        // The text fields are copied into goal before the check, so even a rejected attempt leaves
        // the typed values on the goal object.
        goal.title = titleEdit.getText().toString();
        goal.text = textEdit.getText().toString();

        // Both fields are required. For example, title "Run" with an empty text shows the warning,
        // stores nothing and keeps the screen open. A whitespace-only field is not equal to "", so
        // it passes the check.
        if (goal.title.equals("") || goal.text.equals("")) {
            DialogHelper.showWarningDialog(GoalAddActivity.this,
                    getString(R.string.activity_mypower_goals_add_dialog_missing_data_title),
                    getString(R.string.activity_mypower_goals_add_dialog_missing_data_message));
        }else {
            if (editMode) {
                DatabaseHelper.updateGoal(this, goal);
            } else {
                DatabaseHelper.insertGoal(this, goal);
            }
            // The result is sent only after the database write, so the caller receives a goal that
            // is already stored.
            saveAndReturn();
        }
    }

    private void setupListeners(){
        cancelButton.setOnClickListener(view -> onCancelClick(view));
        saveButton.setOnClickListener(view -> onSaveClick(view));
    }

    private void populateViews(){
        if (goal != null){
            titleEdit.setText(goal.title);
            textEdit.setText(goal.text);
            icon.setColorFilter(goal.color);
            // With no steps, the bar shows a single empty segment and the text "0/0". The fill
            // color is set only in the other branch.
            if (goal.stepCount == 0){
                progressBar.setSegmentCount(1);
                progressBar.setCompletedSegments(0);
                progressText.setText("0/0");
            }else {
                // For example, stepCount 4 and completedCount 1 give four segments with one filled
                // and the text "1/4".
                progressBar.setSegmentCount(goal.stepCount);
                progressBar.setCompletedSegments(goal.completedCount);
                progressBar.setFillColor(goal.color);
                progressText.setText(String.valueOf(goal.completedCount) + "/" + String.valueOf(goal.stepCount));
            }
        }
    }

    @Override
    public void onKeyboardOpened(int heightDiference) {
        // Hides the controls below the card while the keyboard takes up space; onKeyboardClosed
        // shows them again.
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
    public void onColorSelected(int colorResID) {
        // The value is stored as-is in goal.color and used directly as a color filter, the same
        // field that onCreate fills with a color resolved through getColor.
        goal.color = colorResID;
        icon.setColorFilter(colorResID);
        progressBar.setFillColor(goal.color);
        // Forces the progress bar to redraw with the new fill color.
        progressBar.invalidate();
    }

    @Override
    public void onBackPressed() {
        cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme and locale are applied before super.onCreate so the inflated layout uses them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(GoalAddActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_add);
        toolbar = (Toolbar)findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, GoalAddActivity.this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mypower_goals_detail_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        goal = (Goal) getIntent().getSerializableExtra("goal_record");
        // -1 is the default when the caller sends no position.
        goalPosition = getIntent().getIntExtra("goal_position", -1);
        if (goal == null){
            editMode = false;
            toolbar.setSubtitle(R.string.activity_mypower_goals_add_toolbar_subtitle_add);
            // A new goal starts with an empty title and text, the red color and the order value
            // returned by DatabaseHelper.getNextGoalOrder.
            goal = new Goal(0, false, true, false, true, getResources().getColor(R.color.color_red_500),
                    0, 0, "", "", DatabaseHelper.getNextGoalOrder(this));
        }else {
            editMode = true;
            toolbar.setSubtitle(R.string.activity_mypower_goals_add_toolbar_subtitle_edit);
        }
        // After recreation, the saved color overrides both the intent's color and the default.
        // Only the color is restored here.
        if(savedInstanceState != null){
            goal.color = savedInstanceState.getInt("bundle_color", getResources().getColor(R.color.color_red_500));
        }

        // The order matters: bindViews needs goal, and populateViews needs the bound views.
        bindViews();
        setupListeners();
        populateViews();

        // The watcher reports keyboard changes through onKeyboardOpened and onKeyboardClosed.
        keyboardWatcher = new KeyboardWatcher(GoalAddActivity.this);
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help item of this menu is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_avoid_add, menu);
        AppSettings.applyMenuStyle(GoalAddActivity.this, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from the watcher so no keyboard callbacks reach it after it is
        // destroyed.
        keyboardWatcher.removeListener();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.optmenu_avoidadd_help:{
                DialogHelper.showHelpDialog(GoalAddActivity.this,
                        getString(R.string.help_message_mypower_goals_edit_title),
                        getString(R.string.help_message_mypower_goals_edit_message));
                return true;
            }
            // The toolbar's back arrow cancels, the same as the back key.
            case android.R.id.home: {
                cancel();
                return true;
            }
            default: return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current color for onCreate to read back under "bundle_color".
        outState.putInt("bundle_color", goal.color);
        super.onSaveInstanceState(outState);
    }

}
