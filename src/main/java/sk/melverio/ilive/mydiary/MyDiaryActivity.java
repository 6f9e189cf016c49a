/*
 * Hosts the diary's four tabs behind a bottom navigation bar and routes toolbar and button actions
 * to whichever tab is showing. Choosing a tab builds a new fragment, stores it as currentPage,
 * puts it in the root container, sets the toolbar subtitle and shows only that tab's add button.
 * Text search, date search and find-next all call currentPage.search with a query and match index
 * held here, and the delete menu items pass a cutoff time to currentPage. The chosen tab index is
 * saved in onStop and restored in onCreate, and an open keyboard hides the bottom bar.
 */
package sk.melverio.ilive.mydiary;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import datetime.DateUtils;
import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mydiary.dreams.DreamsFragment;
import sk.melverio.ilive.mydiary.gratitude.GratitudeFragment;
import sk.melverio.ilive.mydiary.pages.DiaryFragment;
import sk.melverio.ilive.mydiary.thoughts.ThoughtsFragment;
import sk.melverio.ilive.settings.AppSettings;

public class MyDiaryActivity extends AppCompatActivity implements ToolbarListener, KeyboardWatcher.KeyboardListener {

    /**
     * Set only in onCreateOptionsMenu, so it is null until the options menu has been created.
     */
    android.widget.SearchView searchView;

    private Toolbar toolbar;
    BottomNavigationView bottomNavigation;

    private FloatingActionButton addDiaryButton;
    private FloatingActionButton addThoughtsButton;
    private FloatingActionButton addFromMeButton;
    private FloatingActionButton addGratitudeButton;
    private FloatingActionButton findNextButton;


    /**
     * Target of every add, search and delete action. It stays null until a tab is first selected,
     * which is why each caller checks it.
     */
    private DiaryPage currentPage = null;

    /**
     * Position of the selected item in the bottom menu, saved as the active_fragment_mydiary
     * preference in onStop.
     */
    private int selectedTabIndex = 0;
    private String searchQuery = "";
    /**
     * Which match of searchQuery to show; -1 before any search. Resubmitting the same text
     * advances it, and a new text resets it to 0.
     */
    private int searchMatchIndex = -1;

    private KeyboardWatcher keyboardWatcher;

    /**
     * All four add handlers do the same thing; the page that is showing decides what kind of entry
     * addEntry creates.
     */
    private void onAddDiaryClick(View view) {
        if (currentPage != null) {
            currentPage.addEntry();
        }
    }

    private void onAddThoughtsClick(View view) {
        if (currentPage != null) {
            currentPage.addEntry();
        }
    }

    private void onAddFromMeClick(View view) {
        if (currentPage != null) {
            currentPage.addEntry();
        }
    }

    private void onAddGratitudeClick(View view) {
        if (currentPage != null) {
            currentPage.addEntry();
        }
    }

    /**
     * The index is incremented before the call, so after a submit that searched match 0 the first
     * press asks for match 1 and the next for match 2. An empty query does nothing.
     */
    private void onFindNextClick(View view) {
        if (!searchQuery.equals("") && currentPage != null) {
            currentPage.search(searchQuery, ++searchMatchIndex);
        }
    }

    private void bindClickListeners() {
        addDiaryButton.setOnClickListener(view -> onAddDiaryClick(view));
        addFromMeButton.setOnClickListener(view -> onAddFromMeClick(view));
        addThoughtsButton.setOnClickListener(view -> onAddThoughtsClick(view));
        addGratitudeButton.setOnClickListener(view -> onAddGratitudeClick(view));
        findNextButton.setOnClickListener(view -> onFindNextClick(view));
    }

    private void setupBottomNavigation(int defaultTabIndex) {
        // Snapshot of the menu items in order, so the selection listener can turn a selected item
        // back into its index.
        final List<MenuItem> items = new ArrayList<MenuItem>();

        bottomNavigation = (BottomNavigationView) MyDiaryActivity.this.findViewById(R.id.bbMyDiaryBottomBar);

        if (bottomNavigation != null) {
            Menu menu = bottomNavigation.getMenu();

            for (int i = 0; i < menu.size(); ++i) {
                items.add(menu.getItem(i));
            }

            // defaultTabIndex comes from the saved preference and must be below the menu size,
            // since getItem is called with it directly.
            selectMenuItem(menu.getItem(defaultTabIndex));

            bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem menuItem) {
                    selectMenuItem(menuItem);
                    selectedTabIndex = items.indexOf(menuItem);
                    // Returning false stops the view from marking the item itself; selectMenuItem
                    // has already checked it.
                    return false;
                }
            });
        }
    }


    /**
     * With no page shown, or a page of none of the four types, the dialog gets an empty title and
     * text.
     */
    private void showHelp() {
        String title = "";
        String help = "";

        if (currentPage instanceof DiaryFragment) {
            title = getString(R.string.help_message_mydiary_diary_title);
            help = getString(R.string.help_message_mydiary_diary_message);
        }
        if (currentPage instanceof GratitudeFragment) {
            title = getString(R.string.help_message_mydiary_gratitude_title);
            help = getString(R.string.help_message_mydiary_gratitude_message);
        }
        if (currentPage instanceof ThoughtsFragment) {
            title = getString(R.string.help_message_mydiary_thoughts_title);
            help = getString(R.string.help_message_mydiary_thoughts_message);
        }
        if (currentPage instanceof DreamsFragment) {
            title = getString(R.string.help_message_mydiary_dreams_title);
            help = getString(R.string.help_message_mydiary_dreams_message);
        }
        DialogHelper.showHelpDialog(this, title, help);
    }

    private void findFloatingButtons() {
        addDiaryButton = findViewById(R.id.fabMyDiaryAddDiary);
        addGratitudeButton = findViewById(R.id.fabMyDiaryAddGratitude);
        addThoughtsButton = findViewById(R.id.fabMyDiaryAddThoughts);
        addFromMeButton = findViewById(R.id.fabMyDiaryAddFromMe);
        findNextButton = findViewById(R.id.fabFindNext);


    }

    private void showDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // Preselects the current date as DateUtils reports it.
        calendar.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(
                this,
                AppSettings.popupThemeResId,
                new DatePickerDialog.OnDateSetListener() {
                    private void applyDateSearch(Calendar calendar) {
                        // Collapses the search view first, repeating setIconified until the view
                        // reports itself iconified.
                        while (!searchView.isIconified()) {
                            searchView.setIconified(true);
                        }

                        // The #DATE# prefix followed by the compact date string marks a date query
                        // for the page, and the search starts at match 0.
                        searchQuery = "#DATE#" + DateUtils.formatDateCompact(calendar.getTimeInMillis());
                        searchMatchIndex = 0;
                        if (currentPage != null) {
                            currentPage.search(searchQuery, searchMatchIndex);
                        }

                    }

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        final Calendar calendar = Calendar.getInstance();
                        calendar.set(year, month, dayOfMonth);
                        // The time of day comes from DateUtils helpers called with 0 rather than
                        // being set directly.
                        calendar.set(Calendar.HOUR_OF_DAY, DateUtils.getHour(0));
                        calendar.set(Calendar.MINUTE, DateUtils.getMinute(0));
                        calendar.set(Calendar.SECOND, DateUtils.getSecond(0));
                        calendar.set(Calendar.MILLISECOND, DateUtils.getMillisecond(0));
                        final Handler handler = new Handler();
                        // The search runs on this thread's looper 10 ms later, after onDateSet has
                        // returned.
                        handler.postDelayed(() -> applyDateSearch(calendar), 10);
                    }
                },
                year,
                month,
                dayOfMonth
        );

        // Dates after the current system time cannot be picked.
        dp.getDatePicker().setMaxDate(System.currentTimeMillis());
        dp.setTitle(getResources().getString(R.string.activity_mydiary_mydiary_search_date_dialog_title));
        dp.show();
    }

    /**
     * A null fragment is ignored. replace swaps out whatever occupies the root container, and
     * commit schedules the change rather than running it at once.
     */
    protected void showFragment(Fragment fragment) {
        if (fragment == null) return;

        FragmentManager fragmentManager = MyDiaryActivity.this.getSupportFragmentManager();
        if (fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (transaction != null) {
                transaction.replace(R.id.flMyDiaryRoot, fragment);
                transaction.commit();
            }
        }
    }

    protected void selectMenuItem(MenuItem menuItem) {
        menuItem.setChecked(true);


        // The fromme item opens the dreams tab, and an id not listed here is only checked.
        switch (menuItem.getItemId()) {
            case R.id.mydiary_action_diary:
                showDiary();
                break;
            case R.id.mydiary_action_thoughts:
                showThoughts();
                break;
            case R.id.mydiary_action_fromme:
                showDreams();
                break;
            case R.id.mydiary_action_gratitude:
                showGratitude();
                break;

        }

    }

    @Override
    public void setFindNextVisible(boolean visible) {
        if (visible) {
            findNextButton.show();
        } else {
            findNextButton.hide();
        }
    }


    /**
     * Each show method makes a new fragment instead of reusing one and hides the other three add
     * buttons, so only the tab's own button is visible. toolbar and the buttons must already be
     * found, as onCreate does first.
     */
    protected void showDiary() {
        currentPage = new DiaryFragment();
        showFragment((DiaryFragment) currentPage);
        toolbar.setSubtitle(R.string.activity_mydiary_subtitle_diary);

        addDiaryButton.show();
        addGratitudeButton.hide();
        addThoughtsButton.hide();
        addFromMeButton.hide();
    }

    protected void showDreams() {
        currentPage = new DreamsFragment();
        showFragment((DreamsFragment) currentPage);
        toolbar.setSubtitle(R.string.activity_mydiary_subtitle_dreams);
        addDiaryButton.hide();
        addGratitudeButton.hide();
        addThoughtsButton.hide();
        addFromMeButton.show();
    }

    protected void showGratitude() {
        currentPage = new GratitudeFragment();
        showFragment((GratitudeFragment) currentPage);
        toolbar.setSubtitle(R.string.activity_mydiary_subtitle_gratitude);
        addDiaryButton.hide();
        addGratitudeButton.show();
        addThoughtsButton.hide();
        addFromMeButton.hide();
    }

    protected void showThoughts() {
        currentPage = new ThoughtsFragment();
        showFragment((ThoughtsFragment) currentPage);
        toolbar.setSubtitle(R.string.activity_mydiary_subtitle_thoughts);
        addDiaryButton.hide();
        addGratitudeButton.hide();
        addThoughtsButton.show();
        addFromMeButton.hide();
    }


    @Override
    public void onKeyboardOpened(int keyboardHeight) {
        // The bottom bar is hidden while the keyboard is open and shown again by onKeyboardClosed.
        bottomNavigation.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardClosed() {
        bottomNavigation.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an open search, and only leaves the activity once the search is
        // already collapsed.
        if (!searchView.isIconified()) {
            while (!searchView.isIconified()) {
                searchView.setIconified(true);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate and setContentView so the inflated
        // views use them.
        setTheme(AppSettings.themeResId);
        LocaleHelper.setLocale(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_diary);

        toolbar = findViewById(R.id.toolbar_main);
        AppSettings.applyToolbarStyle(toolbar, this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.activity_mydiary_title);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setPopupTheme(AppSettings.popupThemeResId);

        // Buttons must be found and bound before setupBottomNavigation, because selecting the
        // default tab shows and hides them.
        findFloatingButtons();
        bindClickListeners();

        // Requests the options menu to be rebuilt; onCreateOptionsMenu is where searchView gets
        // set.
        invalidateOptionsMenu();

        // The saved tab index, or 0 when none has been stored.
        selectedTabIndex = AppSettings.getIntPreference(this, "active_fragment_mydiary", 0);
        setupBottomNavigation(selectedTabIndex);

        // Keyboard open and close events arrive through onKeyboardOpened and onKeyboardClosed.
        keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mydiary, menu);

        MenuItem item = menu.findItem(R.id.optmenu_mydiary_search);
        // The search action's view is taken as the platform SearchView that the listeners below
        // use.
        searchView = (SearchView) androidx.core.view.MenuItemCompat.getActionView(item);


        searchView.setQueryHint(getString(R.string.search_view_hint));
        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
                                              @Override
                                              public boolean onQueryTextSubmit(String query) {
                                                  searchView.clearFocus();

                                                  // Example: submitting "tea" sets the index to 0, and
                                                  // submitting "tea" again makes it 1, while "cake"
                                                  // would reset it to 0.
                                                  if (searchQuery.equals(query)) {
                                                      ++searchMatchIndex;
                                                  } else {
                                                      searchQuery = query;
                                                      searchMatchIndex = 0;
                                                  }
                                                  // An empty submit still updates searchQuery and the
                                                  // index but searches nothing.
                                                  if (!query.equals("") && currentPage != null) {
                                                      currentPage.search(query, searchMatchIndex);
                                                  }
                                                  return false;
                                              }

                                              @Override
                                              public boolean onQueryTextChange(String newText) {
                                                  // Any edit hides find-next until a page asks for it
                                                  // again.
                                                  setFindNextVisible(false);
                                                  // a single digit typed into the search field opens the date search
                                                  if (newText.length() == 1 && Character.isDigit(newText.charAt(0))) {
                                                      showDatePicker();
                                                  }
                                                  return false;
                                              }
                                          }
        );


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;


            case R.id.optmenu_mydiary_help:
                showHelp();
                return true;

            case R.id.optmenu_mydiary_delete_older_3_month:
                if (currentPage != null) {
                    // The cutoff is now minus 90 days. 90 × 86,400,000 = 7,776,000,000 ms, which
                    // is past the int range, so the 90L literal keeps the product in long.
                    currentPage.deleteOlderThan(DateUtils.getCurrentTimeMillis() - 90L * 24 * 60 * 60 * 1000);
                }
                return true;

            case R.id.optmenu_mydiary_delete_older_6_month:
                if (currentPage != null) {
                    // 180 days is 15,552,000,000 ms.
                    currentPage.deleteOlderThan(DateUtils.getCurrentTimeMillis() - 180L * 24 * 60 * 60 * 1000);
                }
                return true;

            case R.id.optmenu_mydiary_delete_older_12_month:
                if (currentPage != null) {
                    // 365 days is 31,536,000,000 ms, a fixed day count rather than calendar
                    // months.
                    currentPage.deleteOlderThan(DateUtils.getCurrentTimeMillis() - 365L * 24 * 60 * 60 * 1000);
                }
                return true;

            case R.id.optmenu_mydiary_delete_all:
                if (currentPage != null) {
                    // Applies only to the tab currently showing.
                    currentPage.deleteAll();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();

        // Stored so that onCreate reopens the same tab next time.
        AppSettings.saveIntPreference(this, "active_fragment_mydiary", selectedTabIndex);

    }

}
