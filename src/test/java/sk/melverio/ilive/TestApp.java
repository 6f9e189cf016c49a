package sk.melverio.ilive;

import android.preference.PreferenceManager;
import android.view.animation.AnimationUtils;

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
     * with it that test's database; view models of later tests would read it. AnimationUtils keeps
     * the last time it reported on the main thread, which outlives the test while the clock starts
     * again; in a frame it would answer the old test's later time, and a scroll would run until the
     * new clock caught up.
     */
    public static void forgetOldApplication() {
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ((ThreadLocal<?>) ReflectionHelpers.getStaticField(AnimationUtils.class, "sAnimationState")).remove();
    }

    /**
     * Clears the preferences and reloads AppSettings' static fields from them.
     */
    public static void resetSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        AppSettings.applySettings(RuntimeEnvironment.getApplication());
    }
}
