/*
 * Shows the five mood colors as tinted images and opens a separate chooser activity to change
 * them. onStart looks up the views and sets the title, posts the tinting to run 200 ms later, then
 * attaches the select and help listeners. The chooser is launched through the host activity, so
 * its result goes there, and refreshColors lets outside code re-tint the images afterwards.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mymoods.MoodColors;

public class SetMoodColorsFragment extends Fragment
{
	View rootView;

	Button selectButton;
	ImageView helpButton;
	ImageView moodImage1;
	ImageView moodImage2;
	ImageView moodImage3;
	ImageView moodImage4;
	ImageView moodImage5;
	TextView titleView;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	)
	{
		return inflater.inflate(R.layout.fragment_set_moodcolors, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		getContext();
		rootView = getView();

		findViews();
		setTitle();
		(new Handler()).postDelayed(new Runnable() {
			@Override
			public void run()
			{
				applyColors();
			}
		}, 200);

		setListeners();
	}

	private void applyColors()
	{
		// Mood indexes 0 to 4 go to images 1 to 5 in order, and each color is applied as a color
		// filter over its image.
		if (rootView != null) {
			moodImage1.setColorFilter(MoodColors.getMoodColor(getContext(), 0));
			moodImage2.setColorFilter(MoodColors.getMoodColor(getContext(), 1));
			moodImage3.setColorFilter(MoodColors.getMoodColor(getContext(), 2));
			moodImage4.setColorFilter(MoodColors.getMoodColor(getContext(), 3));
			moodImage5.setColorFilter(MoodColors.getMoodColor(getContext(), 4));
		}
	}

	private void findViews()
	{
		if (rootView != null) {
			titleView = (TextView) rootView.findViewById(R.id.tvSetMoodColorsLabel1);
			selectButton = (Button) rootView.findViewById(R.id.btSetMoodColorsSelect);
			helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);

			moodImage1 = (ImageView) rootView.findViewById(R.id.ivSetMoodColorsMood1);
			moodImage2 = (ImageView) rootView.findViewById(R.id.ivSetMoodColorsMood2);
			moodImage3 = (ImageView) rootView.findViewById(R.id.ivSetMoodColorsMood3);
			moodImage4 = (ImageView) rootView.findViewById(R.id.ivSetMoodColorsMood4);
			moodImage5 = (ImageView) rootView.findViewById(R.id.ivSetMoodColorsMood5);
		}
	}

	private void setTitle()
	{
		if (rootView != null) {
			titleView.setText(getResources().getString(R.string.settings_title_set_moodcolors));
		}
	}

	private void setListeners()
	{
		if (rootView != null) {
			selectButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					openColorChooser();
				}
			});
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					DialogHelper.showHelpDialog(
						(AppCompatActivity) getActivity(),
						getActivity().getResources().getString(R.string.settings_title_set_moodcolors),
						getActivity().getResources().getString(R.string.help_message_moodcolors)
					);
				}
			});
		}
	}

	/**
	 * Public hook that repeats the tinting, for use once the colors have changed outside this
	 * fragment.
	 */
	public void refreshColors()
	{
		applyColors();
	}

	/**
	 * Open Color chooser activity, when selecting mood color
	 */
	public void openColorChooser()
	{
		Intent intent = new Intent(getActivity(), MoodColorChooserDialogActivity.class);
		// Request code 300 identifies this chooser in the host activity's onActivityResult,
		// because the launch goes through getActivity() and not through the fragment.
		getActivity().startActivityForResult(intent, 300);
	}

}
