/*
 * Hosts four tabs (achievements, goals, photos and quotes), chosen from a bottom navigation bar.
 * Each tab is shown by creating a new fragment, storing it as currentFragment and replacing the
 * content of the root frame with it. The toolbar subtitle, the single visible add button and the
 * options menu all follow the active fragment. Menu visibility is recomputed in
 * onPrepareOptionsMenu after each invalidateOptionsMenu. Search text and match position are kept
 * here and passed to currentFragment.find. The tab index is written to a preference in onStop and
 * read in onCreate. The archived-goals view is restored from saved instance state, and child
 * activity results are routed to currentFragment.
 */
package sk.melverio.ilive.mypower;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.core.view.MenuItemCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mypower.achievements.AchievementsFragment;
import sk.melverio.ilive.mypower.goals.GoalsFragment;
import sk.melverio.ilive.mypower.photos.MyPowerPhotosFragment;
import sk.melverio.ilive.mypower.photos.PhotosAddActivity;
import sk.melverio.ilive.mypower.quotes.MyPowerQuotesFragment;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.log.AppLog;

public class MyPowerActivity extends AppCompatActivity implements MyPowerView, KeyboardWatcher.KeyboardListener {
    SearchView searchView;
    MenuItem loadDefaultItem, archiveItem, activeItem;
    BottomNavigationView bottomBar;
    private Toolbar toolbar;
    private FloatingActionButton addPhotoButton;
    private FloatingActionButton addQuoteButton;

    private FloatingActionButton addAchievementButton;
    private FloatingActionButton addGoalButton;

    private FloatingActionButton findNextButton;

    /**
     * Replaced by a new instance on every tab switch, so nothing held by the old fragment carries
     * over. It is null until setupBottomNavigation selects the first tab, which is why most uses
     * check it.
     */
    private MyPowerFragment currentFragment = null;

    /**
     * Position of the selected item in the bottom bar menu. It is saved to a preference in onStop.
     */
    private int tabIndex = 0;
    private String searchQuery =  "";
    /**
     * searchQuery is the last submitted query. searchPosition is the match index passed to find
     * and is reset to 0 whenever a different query is submitted.
     */
    private int searchPosition = -1;

    private void onAddPhotoClick(View view) {
        // Request code 100 is matched in onActivityResult, which refreshes the current fragment on
        // RESULT_OK.
        startActivityForResult(new Intent(MyPowerActivity.this, PhotosAddActivity.class), 100);
    }

    private void onAddQuoteClick(View view) {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    private void onAddGoalClick(View view) {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    private void onAddAchievementClick(View view) {
        if (currentFragment != null) {
            currentFragment.refresh();
        }
    }

    private void onFindNextClick(View view) {
        // Does nothing until a non-empty query has been submitted. The pre-increment asks for the
        // next match: after a submit at position 0, the first press requests 1 and the second
        // requests 2.
        if (!searchQuery.equals("")) {
            if (currentFragment != null) {
                currentFragment.find(searchQuery, ++searchPosition);
            }
        }
    }

    private void bindClickListeners() {
        addPhotoButton.setOnClickListener(view -> onAddPhotoClick(view));
        addQuoteButton.setOnClickListener(view -> onAddQuoteClick(view));
        addAchievementButton.setOnClickListener(view -> onAddAchievementClick(view));
        addGoalButton.setOnClickListener(view -> onAddGoalClick(view));
        findNextButton.setOnClickListener(view -> onFindNextClick(view));
    }

    private void setupBottomNavigation(int tabIndex) {

        // Keeps the items in menu order so a selected item can be mapped back to its index for
        // tabIndex.
        List<MenuItem> menuItems = new ArrayList<>();

        bottomBar = findViewById(R.id.bbMyPowerBottomBar);

        if (bottomBar != null) {

            Menu m = bottomBar.getMenu();
            for (int i = 0; i < m.size(); i++) {
                menuItems.add(m.getItem(i));
            }

            // tabIndex must be below the menu's item count. Selecting the item here creates and
            // shows the fragment for the restored tab.
            MenuItem mi = m.getItem(tabIndex);
            selectMenuItem(mi);

            bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    selectMenuItem(item);
                    MyPowerActivity.this.tabIndex = menuItems.indexOf(item);
                    // Returning false tells the view not to mark the item itself; selectMenuItem
                    // has already checked it.
                    return false;
                }
            });
        }
    }

    private void showHelp() {
        // Stays empty when the shown fragment matches none of the four types, and the dialog still
        // opens with empty text.
        String helpTitle = "";
        String helpMessage = "";

        if (currentFragment instanceof MyPowerPhotosFragment) {
            helpTitle = getString(R.string.help_message_mypower_photos_title);
            helpMessage = getString(R.string.help_message_mypower_photos_message);
        }
        else if (currentFragment instanceof MyPowerQuotesFragment) {
            helpTitle = getString(R.string.help_message_mypower_quotes_title);
            helpMessage = getString(R.string.help_message_mypower_quotes_message);
        }
        else if (currentFragment instanceof GoalsFragment) {
            helpTitle = getString(R.string.help_message_mypower_goals_title);
            helpMessage = getString(R.string.help_message_mypower_goals_message);
        }
        else if (currentFragment instanceof AchievementsFragment) {
            helpTitle = getString(R.string.help_message_mypower_achievements_title);
            helpMessage = getString(R.string.help_message_mypower_achievements_message);
        }

        DialogHelper.showHelpDialog(this, helpTitle, helpMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);

        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_power);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.activity_mypower_title);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // Buttons and toolbar must be bound before setupBottomNavigation, because selecting the
        // first tab shows or hides buttons and sets the subtitle.
        bindViews();
        bindClickListeners();

        invalidateOptionsMenu();

        // Reads the last tab from preferences, defaulting to 0, the first menu item.
        tabIndex = AppSettings.getIntPreference(this, "active_fragment_mypower", 0);
        setupBottomNavigation(tabIndex);

        if (savedInstanceState != null) {

            if (savedInstanceState.getBoolean("show_archived", false)) {

                // showArchivedGoals casts currentFragment to GoalsFragment, so the goals tab must
                // be the one selected above. The call runs 300 ms later rather than immediately.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showArchivedGoals();
                    }
                }, 300);
            }

        }

        // Hides the bottom bar while the soft keyboard is open (see onKeyboardOpened and
        // onKeyboardClosed).
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_mypower, menu);

        // onPrepareOptionsMenu reads these references, so it depends on this inflation having run.
        loadDefaultItem = menu.findItem(R.id.optmenu_mypower_load_default);
        activeItem = menu.findItem(R.id.optmenu_mypower_active);
        archiveItem = menu.findItem(R.id.optmenu_mypower_archive);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.optmenu_mypower_search));
        searchView.setQueryHint(getString(R.string.search_view_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any edit to the query hides the find-next button until setFindNextVisible(true)
                // is called again.
                setFindNextVisible(false);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {

                searchView.clearFocus();
                // Submitting the same text again advances to the next match, while new text
                // restarts at 0. For example, two submits of the same query give positions 0 then
                // 1.
                if (searchQuery.equals(query)) {
                    ++searchPosition;
                } else {
                    searchQuery = query;
                    searchPosition = 0;
                }

                if (!query.equals("")) {
                    if (currentFragment != null) {
                        currentFragment.find(query, searchPosition);
                    }
                }
                // Returning false leaves the SearchView free to run its default submit handling
                // too.
                return false;
            }

        });

        return true;
   }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            // The home arrow is the back icon set on the toolbar in onCreate.
            case android.R.id.home:
                this.finish();
                return true;

            case R.id.optmenu_mypower_help:
                showHelp();
                return true;

            case R.id.optmenu_mypower_load_default:
                if (currentFragment != null) {
                    currentFragment.loadDefaults();
                }
                return true;

            case R.id.optmenu_mypower_active:
                if (currentFragment != null) {
                    // The active and archive items are only made visible while the goals tab is
                    // shown (see onPrepareOptionsMenu), which keeps this cast valid.
                    GoalsFragment goalsFragment = (GoalsFragment)currentFragment;
                    goalsFragment.setArchived(false);
                }
                toolbar.setSubtitle(R.string.activity_mypower_subtitle_goals);
                // Rebuilding the menu makes onPrepareOptionsMenu swap which of the active and
                // archive items is visible.
                invalidateOptionsMenu();
                return true;

            case R.id.optmenu_mypower_archive:
                if (currentFragment != null) {
                    GoalsFragment goalsFragment = (GoalsFragment)currentFragment;
                    goalsFragment.setArchived(true);
                }
                toolbar.setSubtitle(R.string.activity_mypower_subtitle_goals_archived);
                invalidateOptionsMenu();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {

        if (Build.VERSION.SDK_INT > 11) {

            // Load defaults is offered only for quotes and goals. On goals, exactly one of active
            // or archive is shown: the one for the view that is not currently displayed.
            if (currentFragment instanceof MyPowerQuotesFragment || currentFragment instanceof GoalsFragment) {
                loadDefaultItem.setVisible(true);
            }
            else {
                loadDefaultItem.setVisible(false);
            }

            if (currentFragment instanceof GoalsFragment) {
                if (currentFragment != null) {
                    GoalsFragment goalsFragment = (GoalsFragment)currentFragment;
                    if (!goalsFragment.getArchived()) {
                        activeItem.setVisible(false);
                        archiveItem.setVisible(true);
                    }
                    else {
                        activeItem.setVisible(true);
                        archiveItem.setVisible(false);
                    }
                }
            }
            else {
                archiveItem.setVisible(false);
                activeItem.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {

        // An expanded search view is collapsed instead of leaving the activity. setIconified is
        // repeated until the view reports it is collapsed.
        if (!searchView.isIconified()) {
            while (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Written on stop so the next onCreate reopens this tab.
        AppSettings.saveIntPreference(this, "active_fragment_mypower", tabIndex);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

        if (currentFragment != null) {

            if (currentFragment instanceof GoalsFragment) {
                GoalsFragment goalFragment = (GoalsFragment) currentFragment;
                // Only the archived state of the goals tab is carried across recreation. onCreate
                // reads this flag and reapplies it.
                if (goalFragment.getArchived()) {
                    savedInstanceState.putBoolean("show_archived", true);
                }
            }
        }
    }

    private void bindViews() {
        addPhotoButton = (FloatingActionButton)findViewById(R.id.fabMyPowerAddPhoto);
        addQuoteButton = (FloatingActionButton)findViewById(R.id.fabMyPowerAddQuote);
        addGoalButton = (FloatingActionButton)findViewById(R.id.fabMyPowerAddGoal);
        addAchievementButton = (FloatingActionButton)findViewById(R.id.fabMyPowerAddAchievement);
        findNextButton = (FloatingActionButton) findViewById(R.id.fabFindNext);
    }

    /**
     * Requires currentFragment to be a GoalsFragment. It switches to archived goals and updates
     * the subtitle and menu, just as the archive option does.
     */
    private void showArchivedGoals() {
        ((GoalsFragment) currentFragment).setArchived(true);
        toolbar.setSubtitle(R.string.activity_mypower_subtitle_goals_archived);
        invalidateOptionsMenu();
    }

    protected void showFragment(Fragment fragment) {
        if (fragment == null) return;
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        if (supportFragmentManager != null) {
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            if (transaction != null) {
                // replace removes whatever fragment the root frame held, so one tab fragment is
                // attached at a time.
                transaction.replace(R.id.flMyPowerRoot, fragment);
                transaction.commit();
            }
        }
    }

    /**
     * Checks the item and shows its tab. An item with any other id is only checked.
     */
    protected void selectMenuItem(MenuItem mi) {
        mi.setChecked(true);
        switch (mi.getItemId()) {
            case R.id.mypower_action_achievements:
                showAchievements();
                break;
            case R.id.mypower_action_goals:
                showGoals();
                break;
            case R.id.mypower_action_photos:
                showPhotos();
                break;
            case R.id.mypower_action_quotes:
                showQuotes();
                break;
        }
    }

    /**
     * Each show method creates a fresh fragment, swaps it in, sets the subtitle, leaves only the
     * matching add button visible and rebuilds the menu.
     */
    protected void showAchievements() {
        currentFragment = new AchievementsFragment();
        showFragment((AchievementsFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_mypower_subtitle_achievements);
        addPhotoButton.hide();
        addQuoteButton.hide();
        addGoalButton.hide();
        addAchievementButton.show();

        invalidateOptionsMenu();
    }

    protected void showGoals() {
        currentFragment = new GoalsFragment();
        showFragment((GoalsFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_mypower_subtitle_goals);
        addPhotoButton.hide();
        addQuoteButton.hide();
        addGoalButton.show();
        addAchievementButton.hide();

        invalidateOptionsMenu();
    }

    protected void showPhotos() {
        currentFragment = new MyPowerPhotosFragment();
        showFragment((MyPowerPhotosFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_mypower_subtitle_photos);
        addPhotoButton.show();
        addQuoteButton.hide();
        addGoalButton.hide();
        addAchievementButton.hide();

        invalidateOptionsMenu();
    }

    protected void showQuotes() {
        currentFragment = new MyPowerQuotesFragment();
        showFragment((MyPowerQuotesFragment) currentFragment);
        toolbar.setSubtitle(R.string.activity_mypower_subtitle_quotes);
        addPhotoButton.hide();
        addQuoteButton.show();
        addGoalButton.hide();
        addAchievementButton.hide();

        invalidateOptionsMenu();
    }

    @Override
    public void setFindNextVisible(boolean visible) {
        if (visible) {
            findNextButton.show();
        }
        else {
            findNextButton.hide();
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        toolbar.setSubtitle(subtitle);
    }

    private KeyboardWatcher keyboardWatcher;

    @Override
    public void onKeyboardOpened(int keyboardSize) {
        // The bottom bar is removed from layout while the keyboard is open and restored when it
        // closes.
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardClosed() {
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // Request codes 200 and 300 select the returned position and default to 0 when the
            // extra is absent. A result other than RESULT_OK returns without touching the
            // fragment.
            if (requestCode == 100) { //result of PhotosAddActivity
                if (resultCode == RESULT_OK) {
                    if (currentFragment != null) {
                        currentFragment.refresh();
                    }
                }
            } else if (requestCode == 200) {
                if (resultCode != RESULT_OK) return;
                if (currentFragment != null) {
                    currentFragment.selectItem(data.getIntExtra("achievement_position", 0));
                }
            }
            else if (requestCode == 210) {
                if (resultCode != RESULT_OK) return;
                if (currentFragment != null) {
                    // For 210 and 301 an absent extra yields -1, which resets the fragment's
                    // position instead of selecting an item.
                    int selectedPosition = data.getIntExtra("achievement_position", -1);
                    if (selectedPosition == -1) {
                        currentFragment.resetPosition();
                    }
                    else {
                        currentFragment.selectItem(selectedPosition);
                    }
                }
            }
            else if (requestCode == 300) {
                if (resultCode != RESULT_OK) return;
                if (currentFragment != null) {
                    currentFragment.selectItem(data.getIntExtra("goal_position", 0));
                }
            }
            else if (requestCode == 301) {
                if (resultCode != RESULT_OK) return;
                if (currentFragment != null) {
                    int selectedPosition = data.getIntExtra("goal_position", -1);

                    if (selectedPosition == -1) {
                        currentFragment.resetPosition();
                    }
                    else {
                        currentFragment.selectItem(selectedPosition);
                    }
                }
            }
        }
        catch (Exception e) {
            // Any exception, such as one from a null data intent, is logged instead of
            // propagating.
            AppLog.logError(this, e.getLocalizedMessage());
        }
    }
}
