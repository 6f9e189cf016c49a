/*
 * Runs the first-launch flow: Continue opens the intro slides, and when they return the
 * terms-of-use dialog is shown. Agreeing finishes with RESULT_OK, while disagreeing, Exit and back
 * all finish with RESULT_CANCELED, so the caller decides from the result code what happens next.
 * After the intro the Continue button is hidden and the Terms button shown, so the dialog can be
 * opened again if it is closed without a choice.
 */
package sk.melverio.ilive.firstlaunch;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;

public class FirstLaunchActivity extends AppCompatActivity
{
	TextView appNameView;
	Button exitButton;
	Button termsButton;
	Button continueButton;

	//region - private methods
	private void bindClickListeners()
	{
		exitButton.setOnClickListener(v -> onExitClick(v));
		termsButton.setOnClickListener(v -> onTermsClick(v));
		continueButton.setOnClickListener(v -> onContinueClick(v));
	}

	private void showIntro()
	{
		// The buttons are swapped before the intro starts, so the screen already shows the right
		// buttons when the intro closes.
		continueButton.setVisibility(View.GONE);
		termsButton.setVisibility(View.VISIBLE);
		Intent i = new Intent(this, IntroActivity.class);
		startActivityForResult(i, 100);
	}

	private void showTermsDialog()
	{
		// The dialog is built with the app theme, not the first-launch theme this activity was
		// created with.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AppSettings.themeResId);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_terms_of_use, null);
		builder.setView(dialogView);
		TextView titleTextView = (TextView)dialogView.findViewById(R.id.dialogTermsOfUseTitle);
		// Html.fromHtml lets the title and message strings carry HTML markup.
		titleTextView.setText(Html.fromHtml(getString(R.string.activity_first_launch_terms_title)));
		TextView messageTextView = (TextView)dialogView.findViewById(R.id.dialogTermsOfUseMessage);
		messageTextView.setText(Html.fromHtml(getString(R.string.activity_first_launch_terms_message)));
		builder.setPositiveButton(getString(R.string.bt_agree), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finishAccepted();
			}
		});
		builder.setNegativeButton(getString(R.string.bt_dont_agree), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finishDeclined();
			}
		});
		builder.create().show();
	}

	private void bindViews()
	{
		exitButton = (Button)findViewById(R.id.btFirstLaunchExit);
		termsButton = (Button)findViewById(R.id.btFirstLaunchTerms);
		continueButton = (Button)findViewById(R.id.btFirstLaunchContinue);
		appNameView = (TextView)findViewById(R.id.tvFirstLaunchAppName);
	}

	private void finishDeclined()
	{
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, returnIntent);
		this.finish();
	}

	private void finishAccepted()
	{
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		this.finish();
	}
	//endregion

	//region - events
	private void onExitClick(View v)
	{
		finishDeclined();
	}

	private void onTermsClick(View v)
	{
		showTermsDialog();
	}

	private void onContinueClick(View v)
	{
		showIntro();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 100 is the intro. Its result code is not checked, so however the intro
		// closes, the terms dialog follows.
		if (requestCode == 100) {
			showTermsDialog();
		}
	}
	//endregion

	//region- lifecycle
	@Override
	public void onBackPressed()
	{
		finishDeclined();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setTheme(AppSettings.firstLaunchTheme);
		LocaleHelper.setLocale(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_first_launch);
		// Display settings are applied to the content view after setContentView, once the layout
		// exists.
		AppSettings.applyDisplaySettings(this.getWindow().getDecorView().findViewById(android.R.id.content), this);
		bindViews();
		appNameView.setText(this.getString(R.string.app_name).toUpperCase());
		bindClickListeners();
	}
	//endregion
}
