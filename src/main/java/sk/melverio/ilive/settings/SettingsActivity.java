/*
 * Hosts the settings screen. It applies the saved theme and locale before inflating, shows or
 * hides the interval and ETW fragments according to whether notifications are on, and keeps the
 * scroll position across visits in activity preferences. Results from launched screens arrive in
 * onActivityResult, which refreshes the affected fragments and, for request codes 200 and 300,
 * also the app widgets. Leaving through back or the toolbar home button may first show a one-time
 * prompt about battery optimisation.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.MenuItem;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import dialogs.DialogHelper;

import app.locale.LocaleHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.appwidget.WidgetHelper;

// preferences
public class SettingsActivity extends AppCompatActivity implements FragmentVisibilityListener {

	private Toolbar toolbar;
	ScrollView scrollView;
	/**
	 * Limits the battery prompt to once per activity instance, so the next back press finishes the
	 * activity.
	 */
	private boolean batteryPromptShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Settings are loaded first because setTheme and LocaleHelper read them. The theme must be
		// set before super.onCreate and setContentView for the inflated views to use it.
		AppSettings.applySettings(this);
		setTheme(AppSettings.themeResId);
		LocaleHelper.setLocale(this);
		super.onCreate(savedInstanceState);
		AppSettings.themeChanged = false;
		setContentView(R.layout.activity_settings);
		// Needs the content view, since the fragments are looked up by id in the inflated layout.
		setFragmentsShown(AppSettings.notificationsEnabled);

		toolbar = (Toolbar) findViewById(R.id.toolbar_main);	// toolbar
		AppSettings.applyToolbarStyle(toolbar, this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(R.string.title_activity_preferences);
		toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
		toolbar.setPopupTheme(AppSettings.popupThemeResId);

		bindScrollView();
		// restore scroll position
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				if (scrollView != null) {
					scrollView.scrollTo(0, getSavedScroll());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 with an OK result restarts this activity, so onCreate runs again and reapplies
		// the settings, theme and locale.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				finish();
				Intent i = new Intent(this, SettingsActivity.class);
				startActivity(i);
			}
			return;
		} else if (requestCode == 200) {
			// Only 200 and 300 with an OK result fall through to the widget refresh at the end;
			// every other branch returns before it.
			if (resultCode == RESULT_OK) {
				((SetEmoticonsFragment) getSupportFragmentManager().findFragmentById(R.id.frSetEmoticonsFragment)).refresh();
			} else {
				return; // nothing changed
			}
		} else if (requestCode == 300) {
			if (resultCode == RESULT_OK) {
				((SetMoodColorsFragment) getSupportFragmentManager().findFragmentById(R.id.frSetMoodColorsFragment)).refreshColors();
				((SetEmoticonsFragment) getSupportFragmentManager().findFragmentById(R.id.frSetEmoticonsFragment)).refresh();
				((SetMoodLabelsFragment) getSupportFragmentManager().findFragmentById(R.id.frSetMoodLabelsFragment)).refreshLabels();
			} else {
				return; // nothing changed
			}
		} else if (requestCode == 400) {
			if (resultCode == RESULT_OK) {
				// A null picked URI is stored as an empty string.
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String newUri = "";
				if (uri != null) {
					newUri = uri.toString();
				}
				AppSettings.saveRingtone(this, newUri);
				((SetNotificationFragment) getSupportFragmentManager().findFragmentById(R.id.frSetNotificationFragment)).refreshViews();
			}
			return;
		} else if (requestCode == 500) {
			if (resultCode == RESULT_OK) {
				((SetMoodLabelsFragment) getSupportFragmentManager().findFragmentById(R.id.frSetMoodLabelsFragment)).refreshLabels();
			}
			return;
		} else {
			return;
		}
		WidgetHelper.refreshWidgets(this); // make change visible immediately
	}

	@Override
	public void onBackPressed() {
		// Finishes only when the prompt was not shown; otherwise the dialog stays over the open
		// screen.
		if (!showBatteryOptimisationPrompt()) {
			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (!showBatteryOptimisationPrompt()) {
					finish();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * value true applies show and false applies hide to both the interval and the ETW fragment. Each
	 * fragment uses its own fragmentTransaction.
	 */
	@Override
	public void setFragmentsShown(boolean value) {
		SetIntervalFragment frInterval = (SetIntervalFragment) getSupportFragmentManager().findFragmentById(R.id.frSetIntervalFragment);
		SetETWFragment frETW = (SetETWFragment) getSupportFragmentManager().findFragmentById(R.id.frSetETWFragment);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction= fragmentManager.beginTransaction();
		FragmentTransaction fragmentTransaction2 = fragmentManager.beginTransaction();

		// Both fragments always get the same state, and each transaction is committed, the second
		// one after the if.
		if (value) {
			fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentTransaction.show(frInterval);
			fragmentTransaction.commit();
			fragmentTransaction2.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentTransaction2.show(frETW);
		} else {
			fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentTransaction.hide(frInterval);
			fragmentTransaction.commit();
			fragmentTransaction2.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
			fragmentTransaction2.hide(frETW);
		}
		fragmentTransaction2.commit();
	}

	private void bindScrollView() {
		scrollView = (ScrollView) findViewById(R.id.svSettingsActivity1);
	}

	@Override
	public void onPause() {
		super.onPause();
		saveScroll();
	}

	/**
	 * Returns true when the dialog was shown. The check runs only on API 23 and later, where
	 * isIgnoringBatteryOptimizations exists, only with notifications enabled, and only if the
	 * prompt was not yet shown in this instance. Confirming opens the system request to exempt
	 * this package.
	 */
	private boolean showBatteryOptimisationPrompt() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
				AppSettings.notificationsEnabled && !batteryPromptShown) {
			final String packageName = SettingsActivity.this.getPackageName();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isIgnoringBatteryOptimizations(packageName)) {
				batteryPromptShown = true;
				DialogHelper.showConfirmDialog(SettingsActivity.this,
						getString(R.string.settings_disable_battery_optimisation_dialog_title),
						getString(R.string.settings_disable_battery_optimisation_dialog_message),
						() -> {
							Intent intent = new Intent();
							intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
							intent.setData(Uri.parse("package:" + packageName));
							startActivity(intent);
				});
				return true;
			}
		}
		return false;
	}

	int getSavedScroll() {
		// Read from this activity's private preferences; returns 0 when nothing was saved yet.
		return getPreferences(MODE_PRIVATE).getInt("pref_current_scroll", 0);
	}

	void saveScroll() {
		// Saved on every pause and written synchronously with commit, so the next onCreate reads
		// the latest value.
		getPreferences(MODE_PRIVATE).edit().putInt("pref_current_scroll",
				scrollView.getScrollY()).commit();
	}

}
