/*
 * Builds the fixed list of five records shown in the meditation section. Each record has a
 * localized label, a description and a drawable. For four of them, short and full zip asset names
 * are resolved for the current app language. resolveZipAsset looks for a language-suffixed file in
 * the asset root and falls back to the unsuffixed one. A name that cannot be found becomes null,
 * which MeditationActivity treats as no asset text or no full version.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.content.Context;

import app.locale.LocaleHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.melverio.ilive.R;

public class MeditationRecordFactory {


    // Returns the localized zip asset name, falling back to the default one, or null if none exists.
    private  static String resolveZipAsset(Context context, String base, boolean isShortVersion) {
        // Example: base "lotus", isShortVersion true and language "SK" give the name "short_lotus"
        // and the first candidate "short_lotusSK.zip". If that file is absent, "short_lotus.zip"
        // is tried next, and null is returned if neither exists.
        String name = base;

        if (isShortVersion) {
            name = "short_" + name;
        }

        String lang = LocaleHelper.getAppLanguage();
        String zipname;


        switch (lang) {
            case "CZ":
                zipname = name + lang + ".zip";
                break;
            case "SK":
                zipname = name + lang + ".zip";
                break;
            // Any other language code uses the unsuffixed name directly, so the fallback check
            // below is skipped because both names are equal.
            default:
                zipname = name + ".zip";
                break;
        }
        try {
            // Only the top level of the assets folder is listed, so the zip files must sit at its
            // root. The list is fetched again for the fallback check.
            if (Arrays.asList(context.getResources().getAssets().list("")).contains(zipname)) {
                return zipname;
            } else if (!zipname.equals(name + ".zip") && Arrays.asList(context.getResources().getAssets().list("")).contains(name + ".zip")) {
                return name + ".zip";
            }
        } catch (IOException e) {
            /* asset list unavailable */
        }

        return null;
    }


    public static List<MeditationRecord> buildRecords(Context context) {
        // i numbers the records 1 to 5 in insertion order and is passed as the first constructor
        // argument.
        int i = 1;
        List<MeditationRecord> records = new ArrayList<>();
        records.add(new MeditationRecord(
                i++,
                2,
                context.getString(R.string.meditation_concentration_label),
                context.getString(R.string.meditation_concentration_description),
                null,
                resolveZipAsset(context,"concentration",true),
                resolveZipAsset(context,"concentration",false),
                null,
                R.drawable.meditation_nose,
                1));
        records.add(new MeditationRecord(
                i++,
                2,
                context.getString(R.string.meditation_pitcher_label),
                context.getString(R.string.meditation_pitcher_description),
                null,
                resolveZipAsset(context,"jug",true),
                resolveZipAsset(context,"jug",false),
                null,
                R.drawable.meditation_pitcher,
                2));
        records.add(new MeditationRecord(
                i++,
                1,
                context.getString(R.string.meditation_lotus_label),
                context.getString(R.string.meditation_lotus_description),
                null,
                resolveZipAsset(context,"lotus",true),
                resolveZipAsset(context,"lotus",false),
                null,
                R.drawable.meditation_lotus,
                3));
        records.add(new MeditationRecord(
                i++,
                1,
                context.getString(R.string.meditation_gratitude_label),
                context.getString(R.string.meditation_gratitude_description),
                null,
                resolveZipAsset(context,"gratitude",true),
                resolveZipAsset(context,"gratitude",false),
                null,
                R.drawable.meditation_gratitude,
                4));
        // This record passes null for every asset name, so it has no zip text. The fragment opens
        // PanicAttackActivity for type 4 records instead of MeditationActivity.
        records.add(new MeditationRecord(
                i++,
                4,
                context.getString(R.string.meditation_panic_attack_label),
                context.getString(R.string.meditation_panic_attack_description),
                null,
                null,
                null,
                null,
                R.drawable.meditation_panic,
                5));

        return records;
    }
}
