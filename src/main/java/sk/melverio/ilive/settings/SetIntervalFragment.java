/*
 * Lets the user pick the minimum and maximum notification interval, in seconds, using two seek
 * bars and plus/minus buttons. onStart runs its steps in a fixed order: it looks up the views,
 * copies the stored bounds from AppSettings, gives the bars their 15-minute to 24-hour range and
 * attaches the listeners last. Each bar and button handler keeps minInterval at or above minLimit
 * and no greater than maxInterval by dragging the other bound along, then redraws through
 * updateValues. Bounds are persisted after each button click or when a drag ends, while the alarm
 * is only rescheduled by the apply button.
 */
package sk.melverio.ilive.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import datetime.DateUtils;
import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.notif.NotificationAlarmScheduler;

public class SetIntervalFragment extends Fragment
{
	View rootView;

	TextView titleView;
	TextView valuesText;
	SeekBar minSeekBar;
	SeekBar maxSeekBar;
	TextView minimumMinus;
	TextView minimumPlus;
	TextView maximumMinus;
	TextView maximumPlus;
	ImageView helpButton;
	Button applyButton;

	private int minInterval;
	private int maxInterval;
	private int minLimit = 5 * 60;

	// interval je medzi 5 a 300 minutami
	private int maxLimit = 300 * 60;
	/**
	 * These starting values last only until configureSeekBars runs with a view, which replaces
	 * them with 900 s, 86400 s and a 900 s step; both bars then span 0 to 86400 s.
	 */
	private int step = 5;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	)
	{
		return inflater.inflate(R.layout.fragment_set_interval, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		rootView = getView();

		findViews();
		loadSettings();
		setTitle();
		configureSeekBars();
		// Listeners are attached last, so the progress set while configuring the bars runs no
		// handler from this call.
		setListeners();
	}

	private void findViews()
	{
		if (rootView != null) {
			titleView = (TextView) rootView.findViewById(R.id.tvSetIntervalLabel1);

			valuesText = (TextView) rootView.findViewById(R.id.tvSetIntervalValuesMinToMax1);

			minimumMinus = (TextView) rootView.findViewById(R.id.tvSetIntervalMinimumMinus1);
			minimumPlus = (TextView) rootView.findViewById(R.id.tvSetIntervalMinimumPlus1);
			maximumMinus = (TextView) rootView.findViewById(R.id.tvSetIntervalMaximumMinus1);
			maximumPlus = (TextView) rootView.findViewById(R.id.tvSetIntervalMaximumPlus1);
			minSeekBar = (SeekBar) rootView.findViewById(R.id.sbSetIntervalMinimum1);
			maxSeekBar = (SeekBar) rootView.findViewById(R.id.sbSetIntervalMaximum1);
			helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);
			applyButton = (Button) rootView.findViewById(R.id.btSetIntervalApply);
		}
	}

	/*
	 * Update values - sets progress on seek bars and the values text
	 */
	private void updateValues()
	{
		if (rootView != null) {
			// Setting progress can call that bar's change listener again, but the values are
			// already step-aligned and ordered, so that pass leaves them as they are.
			minSeekBar.setProgress(minInterval);
			maxSeekBar.setProgress(maxInterval);
			valuesText.setText(DateUtils.formatDurationFromSeconds(minInterval) + " - " +
				DateUtils.formatDurationFromSeconds(maxInterval)
			);

		}
	}

	private void loadSettings()
	{
		minInterval = AppSettings.minIntervalSeconds;
		maxInterval = AppSettings.maxIntervalSeconds;
	}

	private void setTitle()
	{
		if (rootView != null) {
			titleView.setText(getResources().getString(R.string.settings_title_set_interval));
		}
	}

	private void configureSeekBars()
	{
		if (rootView != null) {
			// dohodneme, ze povolime nastavenie medzi 15 minutami a 24 hodinami s krokom nastavenia 15 minut
			minLimit = 15 * 60;
			maxLimit = 24 * 60 * 60;
			step = 15 * 60;

			minSeekBar.setMax(24 * 60 * 60);
			maxSeekBar.setMax(maxLimit);
			minSeekBar.incrementProgressBy(step);
			maxSeekBar.incrementProgressBy(step);

			minSeekBar.setProgress(minInterval);
			maxSeekBar.setProgress(maxInterval);

			updateValues();
		}
	}

	private void setListeners()
	{
		if (rootView != null) {
			minSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					// Integer division floors the raw position to a whole step. For example,
					// progress 2000 with step 900 gives 2 * 900 = 1800, and progress 500 gives 0,
					// which the next check raises to 900.
					minInterval = (progress / step) * step;

					if (minInterval < minLimit) {
						minInterval = minLimit;
					}
					// Raising the maximum instead of refusing the move keeps min <= max while the
					// lower bound is dragged past the upper one.
					if (minInterval > maxInterval) {
						maxInterval = minInterval;
					}

					updateValues();
					// The apply button is shown on any progress change, whether fromUser is true
					// or not, and is hidden again by the apply handler.
					applyButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					// Bounds are saved once per drag, when the touch ends, rather than on every
					// progress tick.
					saveSettings();
				}
			});

			maxSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
				{
					maxInterval = (progress / step) * step;

					if (maxInterval < minLimit) {
						maxInterval = minLimit;
					}
					if (maxInterval < minInterval) {
						minInterval = maxInterval;
					}

					updateValues();
					applyButton.setVisibility(View.VISIBLE);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar)
				{
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar)
				{
					saveSettings();
				}
			});

			minimumMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// Button presses move the value by one whole step and save at once, but unlike
					// the bars they leave the apply button's visibility as it is.
					minInterval -= step;

					if (minInterval < minLimit) {
						minInterval = minLimit;
					}
					if (minInterval > maxInterval) {
						maxInterval = minInterval;
					}

					updateValues();
					saveSettings();
				}
			});

			maximumMinus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					maxInterval -= step;

					if (maxInterval < minLimit) {
						maxInterval = minLimit;
					}
					if (maxInterval < minInterval) {
						minInterval = maxInterval;
					}

					updateValues();
					saveSettings();
				}
			});

			minimumPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					minInterval += step;

					// Clamping to maxLimit first and then to minLimit keeps the result within 900
					// to 86400 s even if the loaded value was outside that range; for example,
					// 86400 + 900 clamps back to 86400.
					if (minInterval > maxLimit) {
						minInterval = maxLimit;
					}
					if (minInterval < minLimit) {
						minInterval = minLimit;
					}
					if (minInterval > maxInterval) {
						maxInterval = minInterval;
					}

					updateValues();
					saveSettings();
				}
			});

			maximumPlus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					maxInterval += step;

					if (maxInterval > maxLimit) {
						maxInterval = maxLimit;
					}

					if (maxInterval < minLimit) {
						maxInterval = minLimit;
					}
					if (maxInterval < minInterval) {
						minInterval = maxInterval;
					}

					updateValues();
					saveSettings();
				}
			});

			applyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					// The stored next alarm time is reset to 0 before setAlarm receives the
					// current enabled flag, the same sequence the notification checkbox uses.
					AppSettings.saveNextAlarmTime(getContext(), 0L);
					NotificationAlarmScheduler.setAlarm(getContext(), AppSettings.notificationsEnabled);
					applyButton.setVisibility(View.GONE);
				}
			});

			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					DialogHelper.showHelpDialog(
						(AppCompatActivity) getActivity(),
						getActivity().getResources().getString(R.string.settings_title_set_interval),
						getActivity().getResources().getString(R.string.help_message_interval)
					);
				}
			});
		}
	}

	private void saveSettings()
	{
		AppSettings.setMinInterval(getContext(), minInterval);
		AppSettings.setMaxInterval(getContext(), maxInterval);
	}
}
