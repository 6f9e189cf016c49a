/*
 * Hosts four tab fragments (avoid, patterns, plan and tips) behind a bottom navigation bar, and
 * remembers the selected tab in preferences between sessions. Each tab switch creates a new
 * fragment and stores it as currentFragment through the PatternListener interface. It then shows
 * only that tab's add button and refreshes the options menu. Add taps, search, find next, load
 * defaults and results from child activities are all forwarded to currentFragment. The bottom bar
 * is hidden while the soft keyboard is open.
 */
package sk.melverio.ilive.mysafety;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogs.DialogHelper;
import app.keyboard.KeyboardWatcher;
import app.locale.LocaleHelper;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mysafety.avoid.AvoidFragment;
import sk.melverio.ilive.mysafety.patterns.PatternListFragment;
import sk.melverio.ilive.mysafety.plan.SafetyPlanFragment;
import sk.melverio.ilive.mysafety.tips.TipsFragment;
import sk.melverio.ilive.settings.AppSettings;

public class MySafetyActivity extends AppCompatActivity implements MySafetyHost, KeyboardWatcher.KeyboardListener {
	/**
	 * Active tab fragment, null until the first tab is shown. Each show method casts its fragment
	 * to PatternListener, so every tab fragment must implement it or the cast throws.
	 */
	private PatternListener currentFragment = null;
	private Toolbar toolbar;
	MenuItem loadDefaultItem;
	MenuItem searchItem;
	BottomNavigationView bottomBar;
	private FloatingActionButton addPlanButton;
	private FloatingActionButton addAvoidButton;
	private FloatingActionButton addPatternButton;
	private FloatingActionButton addTipsButton;
	private FloatingActionButton findNextButton;
	private KeyboardWatcher keyboardWatcher;
	/**
	 * Index of the selected bottom bar item. It is saved in onStop under active_fragment_mysafety
	 * and read back in onCreate.
	 */
	private int activeTab = 0;
	private String searchQuery = "";
	/**
	 * Zero-based index of the match to show for searchQuery. Resubmitting the same query or
	 * tapping find next increments it, and a new query resets it to 0.
	 */
	private int searchPosition = -1;
	SearchView searchView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Theme and locale are set before super.onCreate and setContentView, so the views inflated
		// afterwards use them.
		setTheme(AppSettings.themeResId);

		LocaleHelper.setLocale(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_safety);

		toolbar = findViewById(R.id.toolbar_main);
		AppSettings.applyToolbarStyle(toolbar, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.activity_mysafety_title);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

		toolbar.setPopupTheme(AppSettings.popupThemeResId);

		bindViews();
		setupClickListeners();
		invalidateOptionsMenu();
		// The restored index is passed straight to menu.getItem, so it must be below the bottom
		// bar menu's size.
		activeTab = AppSettings.getIntPreference(this, "active_fragment_mysafety", 0);
		setupBottomBar(activeTab);

		// Keyboard open and close events drive onKeyboardOpened and onKeyboardClosed, which hide
		// and show the bottom bar.
		keyboardWatcher = new KeyboardWatcher(this);
		// Set listener for keyboard open and close events.
		keyboardWatcher.setListener(this);
	}

	private void bindViews() {
		addPlanButton = findViewById(R.id.fabMySafetyAddPlan);
		addAvoidButton = findViewById(R.id.fabMySafetyAddAvoid);
		addPatternButton = findViewById(R.id.fabMySafetyAddPatters);
		addTipsButton = findViewById(R.id.fabMySafetyAddTips);
		findNextButton = findViewById(R.id.fabFindNext);
	}

	private void setupClickListeners() {
		addPlanButton.setOnClickListener(v -> onAddPlanClick(v));
		addAvoidButton.setOnClickListener(v -> onAddAvoidClick(v));
		addTipsButton.setOnClickListener(v -> onAddTipsClick(v));
		addPatternButton.setOnClickListener(v -> onAddPatternClick(v));
		findNextButton.setOnClickListener(v -> onFindNextClick(v));
	}

	/**
	 * Swaps the content of flMySafetyRoot for the given fragment. It returns quietly if the
	 * fragment, the manager or the transaction is null.
	 */
	protected void showFragment(Fragment fragment) {
		if (fragment == null) {
			return;
		}

		FragmentManager fm = getSupportFragmentManager();
		if (fm == null) {
			return;
		}

		FragmentTransaction ft = fm.beginTransaction();
		if (ft == null) {
			return;
		}

		ft.replace(R.id.flMySafetyRoot, fragment);

		ft.commit();
	}

	/**
	 * Marks the item checked and shows the matching tab. Unknown ids leave the current fragment in
	 * place.
	 */
	protected void selectMenuItem(MenuItem menuItem) {
		menuItem.setChecked(true);

		switch (menuItem.getItemId()) {
			case R.id.mysafety_action_avoid:
				showAvoidFragment();
				break;

			case R.id.mysafety_action_patterns:
				showPatternsFragment();
				break;

			case R.id.mysafety_action_plan:
				showPlanFragment();
				break;

			case R.id.mysafety_action_tips:
				showTipsFragment();
				break;

			default:
				break;
		}
	}

	private void setupBottomBar(int active) {
		// Snapshot of the menu items, so that the selection listener can turn a selected item back
		// into its index for activeTab.
		final List<MenuItem> items = new ArrayList();

		bottomBar = findViewById(R.id.bbMySafetyBottomBar);
		if (bottomBar == null) {
			return;
		}

		// Prepare array.
		Menu menu = bottomBar.getMenu();
		for (int i = 0; i < menu.size(); i++)
			items.add(menu.getItem(i));

		// Selecting the restored tab here shows its fragment at startup, before any user input.
		MenuItem bottomMenuItem = menu.getItem(active);
		selectMenuItem(bottomMenuItem);

		bottomBar.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(MenuItem menuItem) {
				selectMenuItem(menuItem);

				activeTab = items.indexOf(menuItem);

				// Returning false tells BottomNavigationView not to select the item itself; the
				// check state comes from setChecked in selectMenuItem.
				return false;
			}
		});
	}

	/**
	 * All four show methods follow the same steps. Each creates a fresh fragment and sets
	 * currentFragment before the transaction. Then it sets the subtitle, shows only its own add
	 * button, and calls invalidateOptionsMenu so onPrepareOptionsMenu recomputes which items are
	 * visible.
	 */
	protected void showAvoidFragment() {
		AvoidFragment fragment = new AvoidFragment();
		currentFragment = (PatternListener) fragment;

		showFragment(fragment);

		toolbar.setSubtitle(R.string.activity_mysafety_subtitle_avoid);

		addPlanButton.hide();
		addAvoidButton.show();
		addPatternButton.hide();
		addTipsButton.hide();

		invalidateOptionsMenu();
	}

	protected void showPatternsFragment() {
		PatternListFragment fragment = new PatternListFragment();
		currentFragment = (PatternListener) fragment;

		showFragment(fragment);

		toolbar.setSubtitle(R.string.activity_mysafety_subtitle_patterns);

		addPlanButton.hide();
		addAvoidButton.hide();
		addPatternButton.show();
		addTipsButton.hide();

		invalidateOptionsMenu();
	}

	protected void showPlanFragment() {
		SafetyPlanFragment fragment = new SafetyPlanFragment();
		currentFragment = (PatternListener) fragment;

		showFragment(fragment);

		toolbar.setSubtitle(R.string.activity_mysafety_subtitle_plan);

		addPlanButton.show();
		addAvoidButton.hide();
		addPatternButton.hide();
		addTipsButton.hide();

		invalidateOptionsMenu();
	}

	protected void showTipsFragment() {
		TipsFragment fragment = new TipsFragment();
		currentFragment = (PatternListener) fragment;

		showFragment(fragment);

		toolbar.setSubtitle(R.string.activity_mysafety_subtitle_tips);

		addPlanButton.hide();
		addAvoidButton.hide();
		addPatternButton.hide();
		addTipsButton.show();

		invalidateOptionsMenu();
	}

	/**
	 * Picks the help text by the active fragment's type. With no fragment set, the dialog gets an
	 * empty title and message.
	 */
	private void showHelp() {
		String title = "";
		String message = "";

		if (currentFragment instanceof SafetyPlanFragment) {
			title = getString(R.string.help_message_mysafety_plan_title);
			message = getString(R.string.help_message_mysafety_plan_message);
		} else if (currentFragment instanceof AvoidFragment) {
			title = getString(R.string.help_message_mysafety_avoid_title);
			message = getString(R.string.help_message_mysafety_avoid_message);
		} else if (currentFragment instanceof PatternListFragment) {
			title = getString(R.string.help_message_mysafety_patterns_title);
			message = getString(R.string.help_message_mysafety_patterns_message);
		} else if (currentFragment instanceof TipsFragment) {
			title = getString(R.string.help_message_mysafety_tips_title);
			message = getString(R.string.help_message_mysafety_tips_message);
		}

		DialogHelper.showHelpDialog(this, title, message);
	}

	/**
	 * The four add handlers are identical: each forwards to currentFragment.addItem(). Only the
	 * active tab's add button is visible, so the fragment that receives the call always matches
	 * the button.
	 */
	private void onAddPlanClick(View v) {
		if (currentFragment != null) {
			currentFragment.addItem();
		}
	}

	private void onAddAvoidClick(View v) {
		if (currentFragment != null) {
			currentFragment.addItem();
		}
	}

	private void onAddTipsClick(View v) {
		if (currentFragment != null) {
			currentFragment.addItem();
		}
	}

	private void onAddPatternClick(View v) {
		if (currentFragment != null) {
			currentFragment.addItem();
		}
	}

	/**
	 * Increments the index before searching. For example, after a query is submitted at index 0,
	 * the first tap searches index 1. Nothing happens until a non-empty query has been submitted.
	 */
	private void onFindNextClick(View v) {
		if (!searchQuery.equals("")) {
			if (currentFragment != null) {
				currentFragment.search(searchQuery, ++searchPosition);
			}
		}
	}

	@Override
	public void setFindNextEnabled(boolean isEnabled) {
		if (isEnabled) {
			findNextButton.show();
		} else {
			findNextButton.hide();
		}
	}

	@Override
	public void onKeyboardOpened(int keyboardHeight) {
		// Gives the screen space to the keyboard; onKeyboardClosed restores the bar.
		bottomBar.setVisibility(View.GONE);
	}

	@Override
	public void onKeyboardClosed() {
		bottomBar.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any exception, such as from a null data intent, is caught here and ignored, so a failed
		// result leaves the screen as it was.
		try {
			if (requestCode == 100) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				// If the extra is absent, the default 0 refreshes the first item.
				int position = data.getIntExtra("avoid_position", 0);

				currentFragment.updateItem(position);
			} else if (requestCode == 110) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("avoid_position", -1);

				// If position is -1, item was deleted and fragment should reload data from database.
				// Otherwise just refresh the view holder.
				if (position == -1) {
					currentFragment.reload();
				} else {
					currentFragment.updateItem(position);
				}
			} else if (requestCode == 200) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("tips_position", 0);

				currentFragment.updateItem(position);
			} else if (requestCode == 210) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("tips_position", -1);

				// If position is -1, item was deleted and fragment should reload data from database.
				// Otherwise just refresh the view holder.
				if (position == -1) {
					currentFragment.reload();
				} else {
					currentFragment.updateItem(position);
				}
			} else if (requestCode == 310) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("safety_plan_position", -1);

				currentFragment.updateItem(position);
			} else if (requestCode == 300) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				// No position is read here; the whole list is reloaded.
				currentFragment.reload();
			} else if (requestCode == 400) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("problem_position", 0);
				currentFragment.updateItem(position);
			} else if (requestCode == 410) {
				// Were there data changes?
				if (resultCode != RESULT_OK) return;

				// Is there a fragment?
				if (currentFragment == null) return;

				int position = data.getIntExtra("problem_position", -1);

				// If position is -1, item was deleted and fragment should reload data from database.
				// Otherwise just refresh the view holder.
				if (position == -1) {
					currentFragment.reload();
				} else {
					currentFragment.updateItem(position);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Saving in onStop stores the tab each time the activity leaves the screen, so the next
		// onCreate reopens the same tab.
		AppSettings.saveIntPreference(this, "active_fragment_mysafety", activeTab);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mysafety, menu);

		// The items are kept in fields because onPrepareOptionsMenu switches their visibility for
		// each tab.
		loadDefaultItem = menu.findItem(R.id.optmenu_mysafety_load_default);

		searchItem = menu.findItem(R.id.optmenu_mysafety_search);

		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

		searchView.setQueryHint(getString(R.string.search_view_hint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				searchView.clearFocus();
				// Submitting the same query again moves on to the next match instead of starting
				// over. For example, submitting the same word twice searches index 0 and then
				// index 1.
				if (searchQuery.equals(query)) {
					searchPosition++;
				} else {
					searchQuery = query;
					searchPosition = 0;
				}

				// If text is empty, there is nothing to do...
				if (!query.equals("")) {
					// An empty submission still updates searchQuery and searchPosition, but runs
					// no search.
					currentFragment.search(query, searchPosition);
				}

				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Any edit hides find next until something calls setFindNextEnabled(true) again.
				setFindNextEnabled(false);
				return false;
			}
		});

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			case R.id.optmenu_mysafety_load_default:
				if (currentFragment != null) {
					currentFragment.loadDefaults();
				}
				break;

			case R.id.optmenu_mysafety_help:
				showHelp();
				break;

			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Load defaults is visible for avoid, patterns and plan. Search is hidden only for the
		// plan tab.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			if (currentFragment instanceof AvoidFragment || currentFragment instanceof PatternListFragment || currentFragment instanceof SafetyPlanFragment) {
				loadDefaultItem.setVisible(true);
			} else {
				loadDefaultItem.setVisible(false);
			}

			if (currentFragment instanceof SafetyPlanFragment) {
				searchItem.setVisible(false);
			} else {
				searchItem.setVisible(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded search view. Only when the view is already iconified
		// does the activity handle back in the usual way.
		if (!searchView.isIconified()) {
			while (!searchView.isIconified()) {
				searchView.setIconified(true);
			}
		} else {
			super.onBackPressed();
		}
	}
}
