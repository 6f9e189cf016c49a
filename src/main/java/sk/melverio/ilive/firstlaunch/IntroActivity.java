/*
 * Shows the first-launch introduction as an AppIntro slide deck of seven IntroSlideFragment pages,
 * each built from a title, a text and a picture resource. Done and Skip both close it, which
 * returns control to the activity that started it.
 */
package sk.melverio.ilive.firstlaunch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorResolver;

public class IntroActivity extends AppIntro
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate, so the window and the colors resolved below both
		// come from the first-launch theme.
		this.setTheme(AppSettings.firstLaunchTheme);
		LocaleHelper.setLocale(this);
		super.onCreate(savedInstanceState);

		AppSettings.applyDisplaySettings(getWindow().getDecorView().findViewById(android.R.id.content), this);

		// Slides appear in the order they are added.
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_moods, R.string.activity_intro_txt_moods, R.drawable.intro_moje_nalady));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_diary, R.string.activity_intro_txt_diary, R.drawable.intro_my_diary));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_power, R.string.activity_intro_txt_power, R.drawable.intro_power));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_safety, R.string.activity_intro_txt_safety, R.drawable.intro_safety));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_calmdown, R.string.activity_intro_txt_calmdown, R.drawable.intro_calm_down));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_needhelp, R.string.activity_intro_txt_needhelp, R.drawable.intro_need_help));
		addSlide(IntroSlideFragment.newInstance(R.string.activity_intro_title_psychologist, R.string.activity_intro_txt_psychologist, R.drawable.intro_psychologist));
		// Colors
		setColorSkipButton(ColorResolver.resolveColor(this, R.attr.colorAccent));
		// Skip, Done and the next arrow use the theme's accent color. The indicator is given both
		// accent and primary-dark.
		setColorDoneText(ColorResolver.resolveColor(this, R.attr.colorAccent));
		setIndicatorColor(ColorResolver.resolveColor(this, R.attr.colorAccent), ColorResolver.resolveColor(this, R.attr.colorPrimaryDark));
		setNextArrowColor(ColorResolver.resolveColor(this, R.attr.colorAccent));
	}

	@Override
	public void onDonePressed(Fragment currentFragment)
	{
		super.onDonePressed(currentFragment);
		// finish() runs after the library's own handling and closes the intro. Skip does the same.
		finish();
	}

	@Override
	public void onSkipPressed(Fragment currentFragment)
	{
		super.onSkipPressed(currentFragment);
		finish();
	}

	@Override
	public void onSlideChanged(Fragment oldFragment, Fragment newFragment)
	{
		// Only delegates to the library; no per-slide behavior is added.
		super.onSlideChanged(oldFragment, newFragment);
	}

}
