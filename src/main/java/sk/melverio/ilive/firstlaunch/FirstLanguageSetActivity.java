/*
 * Lets the user pick English, Slovak or Czech on first launch, stores the choice through
 * AppSettings and then replaces itself with MainActivity. Each radio click only enables the
 * confirm button, and the language is read from the radio states when confirm is clicked. Back
 * closes the screen without saving anything.
 */
package sk.melverio.ilive.firstlaunch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleHelper;
import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Allows user to set language.
 */
public class FirstLanguageSetActivity extends AppCompatActivity
{
	RadioButton englishRadio;
	RadioButton slovakRadio;
	RadioButton czechRadio;
	Button confirmButton;

	//region - private methods

	/**
	 * Save to settings the chosen language, then open the main activity.
	 */
	private void applyLanguage()
	{
		String language;
		// Checks run Czech first, then Slovak. Anything else, including no radio checked, falls
		// back to "EN".
		if (czechRadio.isChecked()) {
			language = "CZ";
		} else {
			if (slovakRadio.isChecked()) {
				language = "SK";
			} else {
				language = "EN";
			}
		}
		AppSettings.setLanguage(this, language);
		finishAndOpenMain();
	}

	private void bindClickListeners()
	{
		englishRadio.setOnClickListener(v -> onEnglishChecked(v));
		slovakRadio.setOnClickListener(v -> onSlovakChecked(v));
		czechRadio.setOnClickListener(v -> onCzechChecked(v));
		confirmButton.setOnClickListener(v -> onConfirmClick(v));
	}

	private void bindViews()
	{
		englishRadio = (RadioButton)findViewById(R.id.rbFirstLanguageSetEN);
		slovakRadio = (RadioButton)findViewById(R.id.rbFirstLanguageSetSK);
		czechRadio = (RadioButton)findViewById(R.id.rbFirstLanguageSetCZ);
		confirmButton = (Button)findViewById(R.id.btFirstLanguageSetSet);
	}

	private void finishActivity()
	{
		this.finish();
	}

	private void finishAndOpenMain()
	{
		// finish() only schedules this activity to close, so the main activity is still started
		// and this screen is not left behind it.
		this.finish();
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
	}
	//endregion

	//region - events
	private void onEnglishChecked(View v)
	{
		confirmButton.setEnabled(true);
	}

	private void onSlovakChecked(View v)
	{
		confirmButton.setEnabled(true);
	}

	private void onCzechChecked(View v)
	{
		confirmButton.setEnabled(true);
	}

	private void onConfirmClick(View v)
	{
		applyLanguage();
	}
	//endregion

	//region - lifecycle
	@Override
	public void onBackPressed()
	{
		finishActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Theme and locale are applied before super.onCreate and setContentView so the inflated
		// layout uses them.
		this.setTheme(AppSettings.themeResId);
		LocaleHelper.setLocale(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_first_language_set);
		this.setTitle(null);
		bindViews();
		bindClickListeners();
	}
	//endregion

}
