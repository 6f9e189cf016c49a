/*
 * Chooses the app's locale from the language code in AppSettings and applies it to both the
 * resources configuration and the JVM default locale, caching it for getCurrentLocale. Codes SK,
 * EN and CZ map to fixed locales; any other code falls back to the locale derived from the system
 * configuration.
 */
package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import sk.melverio.ilive.settings.AppSettings;

public class LocaleHelper {

    /**
     * Computed from the system locale when the class loads, so getCurrentLocale has a value even
     * before setLocale runs.
     */
    private static Locale currentLocale = getSystemLocale();

    public static void setLocale(Context c)
    {
        Resources res = c.getResources();
        Configuration conf = new Configuration(res.getConfiguration());
        Locale loc;
        switch (AppSettings.language)
        {
            case "SK":
                loc = new Locale("sk");
                break;
            case "EN":
                loc = Locale.ENGLISH;
                break;
            case "CZ":
                loc = new Locale("cs");
                break;
            default:
                loc = getSystemLocale();
                break;
        }
        currentLocale = loc;
        conf.locale = loc;
        Locale.setDefault(loc);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    public static String getAppLanguage()
    {
        // XX means follow the system: the upper-cased system locale is searched for SK, then CZ,
        // then EN, and anything else, such as de_DE, gives EN.
        if (AppSettings.language.equals("XX")) {
            Locale loc = Locale.ENGLISH;
            String sloc = Resources.getSystem().getConfiguration().locale.toString();
            sloc = sloc.toUpperCase();
            if (sloc.indexOf("SK") > -1) {
                return "SK";
            } else if (sloc.indexOf("CZ") > -1) {
                return "CZ";
            } else if (sloc.indexOf("EN") > -1) {
                return "EN";
            }
            return "EN";
        } else {
            return AppSettings.language;
        }
    }

    /**
     * Get System Locale
     * @return Loc
     */
    public static Locale getSystemLocale()
    {
        Locale loc = Locale.ENGLISH;
        // Substring tests on the upper-cased locale string, SK first: sk_SK and en_SK both give
        // Slovak, cs_CZ gives Czech, de_DE gives German, and en_DE stays English because the
        // German branch needs no EN.
        String sloc = Resources.getSystem().getConfiguration().locale.toString();
        sloc = sloc.toUpperCase();
        if (sloc.indexOf("SK")  > -1) {
            loc = new Locale("sk");
        }
        else if (sloc.indexOf("CZ")  > -1) {
            loc = new Locale("cs");
        }
        else if (sloc.indexOf("EN")  <= -1 && sloc.indexOf("DE")  > -1) {
            loc = Locale.GERMAN;
        }
        return loc;
    }

    /**
     * Get current locale
     * @return Locale
     */
    public static Locale getCurrentLocale() {
        return currentLocale;
    }

    /**
     * Get system country
     * @return String
     */
    public static String getSystemCountry() {
        return Resources.getSystem().getConfiguration().locale.getCountry();
    }

}
