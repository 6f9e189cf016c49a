/*
 * A single intro slide that shows a title, a text and a picture, each given as a resource id.
 */
package sk.melverio.ilive.firstlaunch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import sk.melverio.ilive.R;

public class IntroSlideFragment extends Fragment
{
	private int titleRes = 0;
	private int textRes = 0;
	private int pictureRes = 0;

	/**
	 * @return A new instance of fragment IntroSlideFragment.
	 */
	public static IntroSlideFragment newInstance(int titleRes, int textRes, int pictureRes)
	{
		// The ids go into the arguments bundle rather than fields, so they are still there when
		// the framework recreates the fragment.
		IntroSlideFragment fragment = new IntroSlideFragment();
		Bundle args = new Bundle();
		args.putInt("title", titleRes);
		args.putInt("txt", textRes);
		args.putInt("picture", pictureRes);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A missing key reads as -1, which onCreateView treats as a signal to leave that part as
		// the layout defines it.
		this.titleRes = getArguments().getInt("title", -1);
		this.textRes = getArguments().getInt("txt", -1);
		this.pictureRes = getArguments().getInt("picture", -1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_intro, container, false);
		TextView titleTextView  = (TextView)view.findViewById(R.id.tvIntroFragmentTitle);
		TextView txtTextView  = (TextView)view.findViewById(R.id.tvIntroFragmentTxt);
		ImageView pictureImageView = (ImageView)view.findViewById(R.id.civIntroFragmentPicture);
		// Each part is set only when its id is above -1. A value of -1 skips it and keeps the
		// layout's own content.
		if (this.titleRes > -1) titleTextView.setText(this.titleRes);
		if (this.textRes > -1) txtTextView.setText(this.textRes);
		if (this.pictureRes > -1) pictureImageView.setImageResource(this.pictureRes);
		return view;
	}

}
