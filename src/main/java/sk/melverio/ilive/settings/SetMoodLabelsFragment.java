/*
 * Lists the five mood labels, each drawn in its mood's color, and opens a separate editor activity
 * to change them. onStart caches the context, looks up the views, sets the title and listeners,
 * then fills in the labels. The editor is started through the host activity, and refreshLabels
 * lets outside code reload the text and colors afterwards.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import sk.melverio.ilive.mymoods.MoodLabels;

public class SetMoodLabelsFragment extends Fragment
{
	View rootView;
	TextView titleView;
	TextView moodLabel1;
	TextView moodLabel2;
	TextView moodLabel3;
	TextView moodLabel4;
	TextView moodLabel5;
	ImageView helpButton;
	Button editButton;

	/**
	 * Cached in onStart for the MoodLabels lookups; the color lookups call getContext() directly
	 * instead.
	 */
	Context context;

	@Override
	public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState
	)
	{
		return inflater.inflate(R.layout.fragment_set_moodlabels, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		context = getContext();
		rootView = getView();

		findViews();
		setTitle();
		setListeners();
		// Runs on every start, so the rows show MoodLabels' current text each time the fragment
		// starts.
		applyLabels();
	}

	private void applyLabels()
	{
		if (rootView != null) {
			// Each row's text comes from the MoodLabels instance for the cached context, looked up
			// by a 1-based label number.
			moodLabel1.setText(MoodLabels.getInstance(context).getLabel(1));
			moodLabel2.setText(MoodLabels.getInstance(context).getLabel(2));
			moodLabel3.setText(MoodLabels.getInstance(context).getLabel(3));
			moodLabel4.setText(MoodLabels.getInstance(context).getLabel(4));
			moodLabel5.setText(MoodLabels.getInstance(context).getLabel(5));
			// Color indexes run 0 to 4 while label numbers run 1 to 5, so row n takes label n and
			// color n - 1; for example, row 3 shows label 3 in color 2.
			moodLabel1.setTextColor(MoodColors.getMoodColor(getContext(), 0));
			moodLabel2.setTextColor(MoodColors.getMoodColor(getContext(), 1));
			moodLabel3.setTextColor(MoodColors.getMoodColor(getContext(), 2));
			moodLabel4.setTextColor(MoodColors.getMoodColor(getContext(), 3));
			moodLabel5.setTextColor(MoodColors.getMoodColor(getContext(), 4));
		}
	}

	private void findViews()
	{
		if (rootView != null) {
			titleView = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsLabel1);
			helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);
			moodLabel1 = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsMood1);
			moodLabel2 = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsMood2);
			moodLabel3 = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsMood3);
			moodLabel4 = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsMood4);
			moodLabel5 = (TextView) rootView.findViewById(R.id.tvSetMoodLabelsMood5);
			editButton = (Button) rootView.findViewById(R.id.btSetMoodLabelsEdit);
		}
	}

	private void setTitle()
	{
		if (rootView != null) {
			titleView.setText(getResources().getString(R.string.settings_title_set_moodlabels));
		}
	}

	private void setListeners()
	{
		if (rootView != null) {
			editButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					openLabelsEditor();
				}
			});
			helpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view)
				{
					DialogHelper.showHelpDialog(
						(AppCompatActivity) getActivity(),
						getActivity().getResources().getString(R.string.settings_title_set_moodlabels),
						getActivity().getResources().getString(R.string.help_message_moodlabels)
					);
				}
			});
		}
	}

	public void refreshLabels()
	{
		applyLabels();
	}

	/**
	 * Open mood labels editor
	 */
	public void openLabelsEditor()
	{
		Intent intent = new Intent(getActivity(), MoodLabelsSetDialogActivity.class);
		// Request code 500 tags this editor in the host activity's onActivityResult, because the
		// launch goes through getActivity().
		getActivity().startActivityForResult(intent, 500);
	}

}
