/*
 * Loads the settings screen from XML and wires three of its entries. The language entry shows the
 * stored language's display name as its summary. Changing it saves and applies the new language,
 * flags MainActivity for restart and reopens SettingsActivity so the screen is redrawn. The style
 * entry does the same with the style. Tapping the colour entry flags the restart and opens a
 * colour dialog whose result goes to the hosting activity.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;

public class PrefsFragment extends PreferenceFragment
{
    private Preference languagePref = null;
    private Preference stylePref = null;
    private Preference colourPref = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        initPreferences();
    }

    private void initPreferences()
    {
        languagePref = findPreference("app_language");
        String[] languages = getActivity().getResources().getStringArray(R.array.language);
        List<String> languageValues = new ArrayList<String>(Arrays.asList(getActivity()
                .getResources().getStringArray(R.array.languagev)));
        // Names and values are parallel arrays: the stored code is looked up in the values list
        // and its index picks the display name, so a code at index 2 of languagev shows
        // languages[2]. "XX" or a code absent from the list gives "-".
        if (AppSettings.language.equals("XX") || languageValues.indexOf(AppSettings.language) == -1) {
            languagePref.setSummary("-");
        } else {
            languagePref.setSummary(languages[languageValues.indexOf(AppSettings.language)]);
        }
        languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                AppSettings.setLanguage(getActivity(), (String) o);
                MainActivity.restartPending = true;
                AppSettings.applyLanguage(getActivity());
                // Finishing the current activity and starting a new SettingsActivity rebuilds the
                // screen under the setting just applied. Returning true lets the preference keep
                // the new value.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                return true;
            }
        }); // preference change

        stylePref = findPreference("app_style");
        stylePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
        {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o)
            {
                AppSettings.setStyle(getActivity(), (String) o);
                AppSettings.applyStyle();
                MainActivity.restartPending = true;
                // reopen Preferences screen
                getActivity().finish();
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                return true;
            }
        }); // preference change

        colourPref = findPreference("app_colour");
        colourPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
        {
            @Override
            public boolean onPreferenceClick(Preference preference)
            {
                MainActivity.restartPending = true;
                Intent intent = new Intent(getActivity(), ColorDialogActivity.class);
                // The dialog is started through the activity with request code 100, so the result
                // is delivered to the activity's onActivityResult and not to this fragment.
                // Returning false reports the click as not handled.
                getActivity().startActivityForResult(intent, 100);
                return false;
            }
        });
    } // initPreferences

}
