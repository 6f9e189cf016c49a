package sk.melverio.ilive.causeicons.selector;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;

import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseClickListener;
import sk.melverio.ilive.cause.CauseOnlyIconView;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Holds the icon views and the single selection across activity recreation. It is also the click
 * listener of every icon view.
 */
public class IconSelectorViewModel extends AndroidViewModel implements CauseClickListener
{
	Context context;
	protected MutableLiveData<Boolean> iconsReady;
	HashMap<Integer,CauseOnlyIconView> icons;
	/**
	 * Currently selected icon. Max one selected anytime.
	 */
	private CauseOnlyIconView selectedIconView = null;
	protected MutableLiveData<Boolean> selectionChanged;

	public IconSelectorViewModel(Application application)
	{
		super(application);
		getApplication();
	}

	//region - interface
	/**
	 * Icon clicked
	 */
	@Override
	public void onCauseClicked(CauseOnlyIconView cause)
	{

		// The previous highlight is cleared, so at most one icon stays marked.
		if (selectedIconView != null) {
			selectedIconView.setSelection(false);
			selectedIconView.updateColors();
		}
		this.selectedIconView = cause;
		selectionChanged.setValue(true);
	}
	//endregion

	/**
	 * Create and load icons. After icons are ready publish (set to true) variable <b>iconsReady</b>.
	 */
	public void loadIcons(Context context)
	{
		// The background task builds its views with this context: the application with the app
		// theme, so the views keep no activity alive.
		this.context = new ContextThemeWrapper(context.getApplicationContext(), AppSettings.themeResId);
		new IconSelectorViewModel.LoadIconsTask().execute("");
	}

	//region - public methods

	public MutableLiveData<Boolean> getIconsReady()
	{
		// Created lazily. The getter must run before loadIcons completes, because onPostExecute
		// uses the field directly.
		if (iconsReady == null) {
			iconsReady = new MutableLiveData<>();
		}
		return iconsReady;
	}

	public MutableLiveData<Boolean> getSelectionChanged()
	{
		if (selectionChanged == null) {
			selectionChanged = new MutableLiveData<>();
		}
		return selectionChanged;
	}

	public CauseOnlyIconView getSelectedIcon()
	{
		return this.selectedIconView;
	}

	public Integer getSelectedIconId()
	{
		if (this.selectedIconView == null) return null;
		return this.selectedIconView.getIconId();
	}

	public void selectIconById(int iconId)
	{
		if (selectedIconView != null) {
			selectedIconView.setSelection(false);
		}
		selectedIconView = null;
		// Linear search over ids 1 to 799 by the view's own id. With no match, selectedIconView
		// stays null.
		for(int i = 1; i < 800; i++)
		{
			if (icons.containsKey(i)) {
				CauseOnlyIconView v = icons.get(i);
				if (v.getIconId() == iconId) {
					v.setSelection(true);
					selectedIconView = v;
					break;
				}
			}
		}
		selectionChanged.setValue(true);
	}
	//endregion

	//region - inner classes
	private class LoadIconsTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected String doInBackground(String... params) {

			// Only ids for which the catalog has a resource get an entry, so the map can have
			// gaps.
			IconSelectorViewModel.this.icons = new HashMap<>();
			for(int i = 1; i < 800; i++)
			{
				CauseOnlyIconView iconView = new CauseOnlyIconView(IconSelectorViewModel.this.context);
				Integer resId = CauseCatalog.getIconResource(i);
				if (resId != null) {
					iconView.setIconAndId(i, resId);
					iconView.setListener(IconSelectorViewModel.this);
					IconSelectorViewModel.this.icons.put(i, iconView);
				}
			}
			// The lowest id present becomes the default selection. For example, if ids 1 and 2
			// have no resource, id 3 is selected.
			int firstIconId = 1;
			while (true) {
				if (IconSelectorViewModel.this.icons.containsKey(firstIconId)) break;
				firstIconId++;
			}
			selectedIconView = IconSelectorViewModel.this.icons.get(firstIconId);
			selectedIconView.setSelection(true);
			return "";
		}

		@Override
		protected void onPostExecute(String s) {
			// Runs on the main thread, so the observer may add the views to the layout.
			iconsReady.setValue(true);
		}
	}
	//endregion
}
