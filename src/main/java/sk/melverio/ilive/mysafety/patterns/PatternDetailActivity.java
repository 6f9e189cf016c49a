/*
 * Shows one problem record read-only, with a SolutionsFragment attached below it, and reports to
 * the caller whether the record changed. onCreate takes the record from the intent, or from saved
 * state when recreated, then binds views, attaches the fragment and renders the card. The activity
 * hands the record to others through getProblem. The edit menu item opens PatternAddActivity with
 * request 410; an OK result replaces the record, tells the fragment through ProblemListener,
 * redraws the card and sets changed. Back finishes with RESULT_OK and the position when changed is
 * set, and with RESULT_CANCELED otherwise.
 */
package sk.melverio.ilive.mysafety.patterns;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogs.DialogHelper;
import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.mysafety.PatternListener;
import sk.melverio.ilive.mysafety.patterns.solutions.ProblemListener;
import sk.melverio.ilive.mysafety.patterns.solutions.SolutionsFragment;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Solutions detail
 *
 */

public class PatternDetailActivity extends AppCompatActivity implements ProblemSource {

    private Problem problem;


    // Views
    private Toolbar toolbar;

    // Controls
    private CardView card;
    private ImageView icon;
    private TextView titleView;
    private TextView textView;
    private RelativeLayout content;
    private FrameLayout solutionsContainer;


    // Setting
    private int position = -1;
    /**
     * Set after a successful edit and kept across recreation; it decides which result
     * onBackPressed returns.
     */
    private boolean changed = false;

    // Fragment
    Fragment solutionsFragment;

    @Override
    public Problem getProblem() {
        return problem;
    }

    /**
     * Locate views
     */
    private void bindViews() {
        card = (CardView)findViewById(R.id.cvItemProblemCard);
        icon = (ImageView) findViewById(R.id.ivItemProblemIcon);
        titleView = (TextView) findViewById(R.id.tvItemProblemTitle);
        textView = (TextView) findViewById(R.id.tvItemProblemText);
        content = (RelativeLayout) findViewById(R.id.rlItemProblemContent);
        solutionsContainer = (FrameLayout) findViewById(R.id.flItemSolutionsFragment);
    }


    /**
     * Cancel
     */
    private void cancel() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        solutionsContainer.setVisibility(View.GONE);

        supportFinishAfterTransition();
    }


    /**
     * Finish activity with result
     * set position when a valid position was passed
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent();
        // -1 means the caller passed no position, so the extra is left out.
        if (this.position > -1) {
            returnIntent.putExtra("problem_position", this.position);
        }
        setResult(RESULT_OK, returnIntent);
        solutionsContainer.setVisibility(View.GONE);

        supportFinishAfterTransition();
    }

    private void onCardClick(View v) {
        toggleLines();
    }

    /**
     * Attaches fragment
     */
    private void attachFragment() {
        // With no record no fragment is created, so solutionsFragment stays null and
        // onActivityResult skips notifying it.
        if (problem == null) {
            return;
        }
        solutionsFragment = new SolutionsFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                // replace clears whatever is already in the container, such as a fragment the
                // fragment manager restored after recreation, so only this new instance remains.
                transaction.replace(
                        R.id.flItemSolutionsFragment, solutionsFragment);
                transaction.commit();
            }
        }
    }


    /**
     * Binds listeners
     */
    private void bindListeners() {
        card.setOnClickListener((View view) ->  {
            // Run click
            onCardClick(view);
        });
    }


    /**
     * Renders the record
     */
    private void renderRecord() {
        if (this.problem != null) {
            titleView.setText(problem.title);
            textView.setText(problem.text);
            // An empty description hides the text view, so the card shows only the title.
            if (problem.text.equals("")) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }

            // Render icon
            Integer resourceId = CauseCatalog.getIconResource(problem.iconId);
            if (resourceId != null) {
                icon.setImageResource(resourceId.intValue());
            } else {
                icon.setImageResource(R.drawable.empty_emo);
            }
            icon.setColorFilter(problem.color);
        }

    }


    /**
     * Toggles lines with detail
     */
    private void toggleLines() {
        // Switches between 2 and 20 lines: at 20 it becomes 2; any other value, such as the
        // layout's starting one, becomes 20. Title and text always get the same limit.
        int lines = textView.getMaxLines() == 20 ? 2 : 20;
        textView.setMaxLines(lines);
        titleView.setMaxLines(lines);
    }


    /**
     * Back pressed
     */
    @Override
    public void onBackPressed() {
        if (changed) {
            finishWithResult();
        } else {
            cancel();
        }
    }


    /**
     * Activity result
     * @param requestCode request code
     * @param resultCode result code
     * @param intent result data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // 410 matches the request made by the edit menu item.
        if (requestCode == 410) {
            if (resultCode == RESULT_OK) {
                changed = true;
                // record was edited
                this.problem = (Problem) intent.getSerializableExtra("problem_record");
                if (solutionsFragment != null) {
                    ((ProblemListener) solutionsFragment).onProblemChanged(this.problem);
                }

                renderRecord();
            }
        }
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

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_mysafety_patterns_detail_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // Get problem
        problem = (Problem)getIntent().getSerializableExtra("problem_record");
        this.position = getIntent().getIntExtra("problem_position", -1);
        // A saved copy wins over the intent's record, because edits made after launch exist only
        // there; the position is not saved, since the intent still supplies it.
        if (savedInstanceState != null) {
            problem = (Problem) savedInstanceState.getSerializable("problem_record");
            changed = savedInstanceState.getBoolean("problem_changed", false);
        }

        bindViews();
        bindListeners();
        attachFragment();
        renderRecord();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are read back in onCreate after recreation.
        outState.putSerializable("problem_record", problem);
        outState.putBoolean("problem_changed", changed);
    }


    /**
     * Creates activity menu
     *
     * @param menu menu to fill
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pattern_detail, menu);
        AppSettings.applyMenuStyle(this, menu);

        return true;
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
                // Routed through onBackPressed so the changed flag picks the result, just as the
                // back key does.
                onBackPressed();
                return true;


            case R.id.optmenu_patterndetail_addstep:
                // Adding a step is delegated to the attached fragment through the PatternListener
                // interface.
                PatternListener listener = (PatternListener)solutionsFragment;
                listener.addItem();
                return true;

            case R.id.optmenu_patterndetail_edit:
                Intent intent = new Intent(this, PatternAddActivity.class);

                // Only the record is passed and no position, so PatternAddActivity opens in edit
                // mode and returns it without a position.
                intent.putExtra("problem_record", problem);

                startActivityForResult(intent, 410);
                return true;

            case R.id.optmenu_patterndetail_help:
                DialogHelper.showHelpDialog(this,
                        getString(R.string.help_message_mysafety_patterns_detail_title),
                        getString(R.string.help_message_mysafety_patterns_detail_message));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
