package sk.melverio.ilive.settings;

// interface to turn fragments on/off
public interface FragmentVisibilityListener {
	/**
	 * SettingsActivity calls this from onCreate with AppSettings.notificationsEnabled.
	 */
	void setFragmentsShown(boolean value);
}
