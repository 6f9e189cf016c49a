/*
 * Picks the preset button list for a country code and reports which codes have presets. forCountry
 * maps "SK" and "CZ" to their preset builders and sends any other code to the fallback list.
 * countryCodes lists the same two codes, so isSupportedCountry is true only for them.
 */
package sk.melverio.ilive.needhelp;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.needhelp.presets.FallbackButtons;
import sk.melverio.ilive.needhelp.presets.CzechButtons;
import sk.melverio.ilive.needhelp.presets.SlovakButtons;

public class NeedHelpDefaults {

    public static ArrayList<NeedHelpButton> forCountry(Context context, String countryCode) {

        switch (countryCode) {

            case "SK":
                return SlovakButtons.createButtons(context);
            case "CZ":
                return CzechButtons.createButtons(context);
            default:
                return FallbackButtons.createButtons(context);
        }
    }

    public static String[] countryCodes() {
        return new String[]{"SK", "CZ"};
    }

    public static boolean isSupportedCountry(String cc) {
        return Arrays.asList(countryCodes()).indexOf(cc) > -1;
    }

}
