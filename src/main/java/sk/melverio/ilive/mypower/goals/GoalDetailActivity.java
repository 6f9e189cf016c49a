/*
 * Shows one goal received under "goal_record", hosts GoalStepsFragment below it, and tells the
 * caller whether anything changed. A changed goal arrives either through onGoalChanged or from
 * GoalAddActivity, started with request code 301. Each of these sets goalChanged, replaces the
 * goal and redraws the card. On back or the toolbar home button, goalChanged selects RESULT_OK
 * with the goal position or RESULT_CANCELED. The goal and the flag are saved across recreation,
 * and the position is always read again from the intent.
 */
package sk.melverio.ilive.mypower.goals;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Goal;
import sk.melverio.ilive.mypower.MyPowerFragment;
import sk.melverio.ilive.mypower.goals.steps.GoalStepsFragment;
import sk.melverio.ilive.mypower.goals.steps.GoalUpdateListener;
import sk.melverio.ilive.settings.AppSettings;

public class GoalDetailActivity extends AppCompatActivity implements GoalDetailListener{

    private Toolbar toolbar;
    private ImageView icon;
    private TextView titleView;
    private TextView textView;
    private SegmentedProgressBar progressBar;
    private TextView progressTextView;
    private CardView card;
    private FrameLayout stepsContainer;
    private Goal goal;
    private int goalPosition = -1;
    /**
     * Set by any goal update. It decides the result code when the screen is left.
     */
    private boolean goalChanged = false;
    /**
     * Set only by showStepsFragment, and only when goal is non-null. It is cast to MyPowerFragment
     * and GoalUpdateListener elsewhere in this class.
     */
    Fragment stepsFragment;

    private void bindViews(){
        card = (CardView)findViewById(R.id.cvItemGoalCard);
        icon = (ImageView)findViewById(R.id.ivItemGoalIcon);
        titleView = (TextView)findViewById(R.id.tvItemGoalTitle);
        textView = (TextView)findViewById(R.id.tvItemGoalText);
        RelativeLayout content = (RelativeLayout)findViewById(R.id.rlItemGoalContent);
        progressBar = (SegmentedProgressBar)findViewById(R.id.pbItemGoalProgress);
        progressTextView = (TextView)findViewById(R.id.tvItemGoalProgressText);
        stepsContainer = (FrameLayout)findViewById(R.id.flItemGoalStepsFragment);
    }

    private void cancel(){
        setResult(RESULT_CANCELED, new Intent());
        // The steps container is hidden before the finishing transition, so the list is not
        // visible while the screen closes.
        stepsContainer.setVisibility(View.GONE);
        supportFinishAfterTransition();
    }

    private void saveAndReturn(){
        Intent intent = new Intent();
        // Unlike GoalAddActivity, this result carries only the position, not the goal itself.
        if (goalPosition > -1){
            intent.putExtra("goal_position", goalPosition);
        }
        setResult(RESULT_OK, intent);
        stepsContainer.setVisibility(View.GONE);
        supportFinishAfterTransition();

    }

    private void onCardClick(View view){
        toggleMaxLines();
    }

    private void showStepsFragment(){
        if(goal != null) {
            stepsFragment = new GoalStepsFragment();
            FragmentManager fm = getSupportFragmentManager();
            if (fm != null) {
                FragmentTransaction trans = fm.beginTransaction();
                if (trans != null) {
                    // replace swaps out any fragment already in the container, including one the
                    // FragmentManager restored after recreation, so stepsFragment always refers to
                    // the fragment being shown.
                    trans.replace(R.id.flItemGoalStepsFragment, stepsFragment);
                    trans.commit();
                }
            }
        }
    }

    private void showProgressImageDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(GoalDetailActivity.this);
        dialog.setTitle(getString(R.string.activity_mypower_goals_detail_progress_picker_dialog_title));
        // The items are in a fixed order. The chosen index is stored as-is, so choosing the third
        // item saves 2.
        final String[] items = {getString(R.string.activity_mypower_goals_detail_progress_picker_item_none),
                getString(R.string.activity_mypower_goals_detail_progress_picker_item_flower),
                getString(R.string.activity_mypower_goals_detail_progress_picker_item_emoticon),
                getString(R.string.activity_mypower_goals_detail_progress_picker_item_boy),
                getString(R.string.activity_mypower_goals_detail_progress_picker_item_girl),};
        // If the preference was never saved, 2 preselects the third item.
        int checked = AppSettings.getIntPreference(GoalDetailActivity.this, "goals_progress_image", 2);
        dialog.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int i) {
                // The choice is saved before clearFilter runs on the steps fragment, so the
                // fragment sees the new value.
                AppSettings.saveIntPreference(GoalDetailActivity.this, "goals_progress_image", i);
                ((MyPowerFragment)stepsFragment).clearFilter();
                // Closes the dialog as soon as an item is picked, so no confirm button is needed.
                di.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    private void setupListeners(){
        card.setOnClickListener(view -> onCardClick(view));
    }

    private void populateViews(){
        if (goal != null){
            titleView.setText(goal.title);
            textView.setText(goal.text);
            icon.setColorFilter(goal.color);
            // With no steps the bar shows one empty segment and "0/0"; otherwise, for example, 2
            // of 5 done shows five segments with two filled and "2/5".
            if (goal.stepCount == 0){
                progressBar.setSegmentCount(1);
                progressBar.setCompletedSegments(0);
                progressTextView.setText("0/0");
            }else {
                progressBar.setSegmentCount(goal.stepCount);
                progressBar.setCompletedSegments(goal.completedCount);
                progressBar.setFillColor(goal.color);
                progressTextView.setText(String.valueOf(goal.completedCount) + "/" + String.valueOf(goal.stepCount));
            }
        }
    }

    private void toggleMaxLines(){
        int maxLines = textView.getMaxLines();
        // Only the value 10 switches to 2. Any other current limit switches to 10, so the first
        // tap expands text that starts with a smaller limit. Title and text always receive the
        // same limit.
        int newMaxLines = maxLines == 10 ? 2 : 10;
        textView.setMaxLines(newMaxLines);
        titleView.setMaxLines(newMaxLines);
    }

    @Override
    public void showProgressPicker() {
        showProgressImageDialog();
    }

    @Override
    public void onGoalChanged(Goal goal) {
        // The parameter shadows the field, so this.goal is used to store it.
        goalChanged = true;
        this.goal = goal;
        populateViews();
    }

    @Override
    public Goal getGoal() {
        return this.goal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // 301 is the request code used for the edit menu item. A RESULT_OK answer comes from
            // GoalAddActivity.saveAndReturn, which always puts the goal in the intent.
            case 301:{
                if (resultCode == RESULT_OK){
                    goalChanged = true;
                    this.goal = (Goal)data.getSerializableExtra("goal_record");
                    // The fragment is given the edited goal before the card is redrawn.
                    if (stepsFragment != null){
                        ((GoalUpdateListener)stepsFragment).onGoalUpdated(this.goal);
                    }
                    populateViews();
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only a screen whose goal changed reports RESULT_OK, so the caller can skip reloading
        // when nothing happened.
        if (goalChanged){
            saveAndReturn();
        }else {
            cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(GoalDetailActivity.this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_detail);
        toolbar = (Toolbar)findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, GoalDetailActivity.this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mypower_goals_detail_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        goal = (Goal) getIntent().getSerializableExtra("goal_record");
        goalPosition = getIntent().getIntExtra("goal_position", -1);
        // Saved state overrides the intent, so changes made before recreation survive.
        // goalPosition still comes from the intent.
        if (savedInstanceState != null){
            goal = (Goal) savedInstanceState.getSerializable("goal_record");
            goalChanged = savedInstanceState.getBoolean("goal_changed", false);
        }

        bindViews();
        setupListeners();
        // The fragment is added before populateViews, and it is added only when goal is non-null.
        showStepsFragment();
        populateViews();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the goal and the change flag for onCreate to restore.
        outState.putSerializable("goal_record", goal);
        outState.putBoolean("goal_changed", goalChanged);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_goal_detail, menu);
        AppSettings.applyMenuStyle(GoalDetailActivity.this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.optmenu_goaldetail_help:{
                DialogHelper.showHelpDialog(GoalDetailActivity.this,
                        getString(R.string.help_message_mypower_goals_detail_title),
                        getString(R.string.help_message_mypower_goals_detail_message));
                break;
            }
            case R.id.optmenu_goaldetail_addstep:{
                ((MyPowerFragment)stepsFragment).refresh();
                break;
            }
            case R.id.optmenu_goaldetail_edit:{
                Intent intent = new Intent(GoalDetailActivity.this, GoalAddActivity.class);
                intent.putExtra("goal_record", goal);
                // Request code 301 pairs this call with the matching case in onActivityResult.
                startActivityForResult(intent, 301);
                break;
            }
            case R.id.optmenu_goaldetail_select_image:{
                showProgressImageDialog();
                break;
            }
            case android.R.id.home:{
                // The toolbar arrow goes through onBackPressed, so it makes the same
                // changed-or-cancelled choice as the back key.
                onBackPressed();
                break;
            }
            default: return super.onOptionsItemSelected(item);
        }
        // Every handled item falls through to here; unhandled items have already returned from the
        // default branch.
        return true;
    }
}
