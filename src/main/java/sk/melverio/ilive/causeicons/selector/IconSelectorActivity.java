package sk.melverio.ilive.causeicons.selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import java.util.ArrayList;

import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseOnlyIconView;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Lets the user pick one cause icon. Select returns its id under "intent_icon_id" with RESULT_OK.
 * Cancel and Back return RESULT_CANCELED.
 */
public class IconSelectorActivity extends AppCompatActivity
{
	IconSelectorViewModel viewModel;
	Button cancelButton;
	Button selectButton;
	ImageView selectedIcon;
	LinearLayout containersLayout;
	/**
	 * 8 containers, one for each block of 100 icon ids
	 */
	ArrayList<GridLayout> containers = new ArrayList<>();
	/**
	 * True when the activity was recreated with its kept view-model. The icon views then already exist in
	 * the view-model and may still be attached to the old containers.
	 */
	private boolean restored = false;
	
	/**
	 * Icon to preselect, read from the starting intent. It is 1 when the extra is absent.
	 */
	private int initialIconId = 1;

	//region - private methods
	/**
	 * Register events to view-model
	 */
	private void observeViewModel()
	{
		// observed for icons ready 
		Observer<Boolean> viewObserver = new Observer<Boolean>()
		{
			@Override
			public void onChanged(Boolean value)
			{
				showIcons();
			}
		};
		viewModel.getIconsReady().observe(this, viewObserver);

		// observed for selection changed
		viewObserver = new Observer<Boolean>()
		{
			@Override
			public void onChanged(Boolean value)
			{
				updateSelectedIcon();
			}
		};
		viewModel.getSelectionChanged().observe(this, viewObserver);
	}

	/**
	 * Show icons in containers.<br>
	 *     CauseOnlyIcon views are loaded in the thread (viewModel loader).<br>
	 *         If restored, then remove the CauseOnlyIcon views from old containers.
	 *         Views are loaded in the view-model's loadIcons() task. <br>
	 *             Show containers after all loaded.
	 */
	private void showIcons()
	{
		// Ids run from 1 to 799, and ids with no entry in the map are skipped. The container index
		// is iconId/100: id 250 goes to container 2, and ids 1 to 99 go to container 0.
		for(int iconId = 1; iconId < 800; iconId++)
		{
			if (!viewModel.icons.containsKey(iconId)) continue;
			CauseOnlyIconView v = viewModel.icons.get(iconId);
			// after the activity is recreated the view may still have its old parent, so remove it from there first
			if (restored && v.getParent() != null) {
				((ViewGroup)v.getParent()).removeView(v);
			}
			containers.get(iconId/100).addView(v);
		}
		// the initial selection is applied only after all icons are in the layout
		if (!restored) {
			// This is not repeated on restore, so a selection the user made survives recreation.
			viewModel.selectIconById(initialIconId);
		}
		containersLayout.setVisibility(View.VISIBLE);
	}

	private void updateSelectedIcon()
	{
		// With no selection the placeholder drawable is shown. A selected id with no catalog
		// resource leaves the image unchanged.
		if (viewModel.getSelectedIcon() != null) {
			Integer iconResId = CauseCatalog.getIconResource(viewModel.getSelectedIconId());
			if (iconResId != null) {
				selectedIcon.setImageResource(iconResId);
			}
		} else {
			selectedIcon.setImageResource(R.drawable.empty_emo);
		}
	}

	private void bindViews()
	{
		cancelButton = (Button)findViewById(R.id.btIconSelectorCancel);
		selectButton = (Button)findViewById(R.id.btIconSelectorSelect);
		selectedIcon = (ImageView)findViewById(R.id.ivIconSelectorIcon);
		containersLayout = (LinearLayout)findViewById(R.id.llIconSelectorContainers);
		containers.add(0, (GridLayout)findViewById(R.id.glIconSelectorContainer0));
		containers.add(1, (GridLayout)findViewById(R.id.glIconSelectorContainer1));
		containers.add(2, (GridLayout)findViewById(R.id.glIconSelectorContainer2));
		containers.add(3, (GridLayout)findViewById(R.id.glIconSelectorContainer3));
		containers.add(4, (GridLayout)findViewById(R.id.glIconSelectorContainer4));
		containers.add(5, (GridLayout)findViewById(R.id.glIconSelectorContainer5));
		containers.add(6, (GridLayout)findViewById(R.id.glIconSelectorContainer6));
		containers.add(7, (GridLayout)findViewById(R.id.glIconSelectorContainer7));
	}

	private void cancelSelection()
	{
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, returnIntent);
		finish();
	}

	private void confirmSelection()
	{
		Intent returnIntent = new Intent();
		setResult(Activity.RESULT_OK, returnIntent);
		returnIntent.putExtra("intent_icon_id", viewModel.getSelectedIconId());
		finish();
	}

	private void onCancelClick(View v)
	{
		cancelSelection();
	}

	private void onSelectClick(View v)
	{
		confirmSelection();
	}

	private void bindClickListeners()
	{
		cancelButton.setOnClickListener(v -> onCancelClick(v));
		selectButton.setOnClickListener(v -> onSelectClick(v));
	}

	@Override
	public void onBackPressed()
	{
		// Back acts like Cancel.
		cancelSelection();
	}
	//endregion

	//region - lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setTheme(AppSettings.themeResId);
		LocaleHelper.setLocale(this);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_icon_selector);
		this.setTitle(R.string.activity_icon_selector_title);
		bindViews();
		// The view-model outlives recreation, so it keeps the loaded views and the selection.
		viewModel = ViewModelProviders.of(this).get(IconSelectorViewModel.class);
		// Observers are registered before loadIcons starts, so iconsReady and selectionChanged
		// already exist when the task posts to them.
		observeViewModel();
		bindClickListeners();
		initialIconId = this.getIntent().getIntExtra("intent_icon_id", 1);
		// Icons are loaded whenever the view-model is new. On recreation with the kept view-model the iconsReady
		// observer receives the last posted value and shows the existing views again.
		if (getLastNonConfigurationInstance() == null) {
			viewModel.loadIcons(this);
		} else {
			restored = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("hhh", 1);
		super.onSaveInstanceState(outState);
	}
	//endregion

}
