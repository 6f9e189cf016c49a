package sk.melverio.ilive;

import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModelProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import sk.melverio.ilive.settings.AppSettings;

/**
 * State that outlives one Robolectric test and has to be reset by the next.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * ViewModelProvider's shared factory keeps the Application of the test that first used it, and
     * with it that test's database; view models of later tests would read it.
     */
    public static void forgetOldApplication() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
    }

    /**
     * Clears the preferences and reloads AppSettings' static fields from them.
     */
    public static void resetSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AppSettings.applySettings(RuntimeEnvironment.getApplication());
    }
}
