/*
 * Builds a two-entry fallback list. Both entries are dial buttons with the emergency label and
 * drawable, an empty two-letter code and website, and the third flag fixed true. Unlike the
 * country presets, the last argument comes from a counter: the post-increment gives the first
 * entry 1 and the second 2. Inserting an entry therefore renumbers the ones after it.
 */
package sk.melverio.ilive.needhelp.presets;

import android.content.Context;

import java.util.ArrayList;

import app.graphics.BitmapUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.NeedHelpButton;

public class FallbackButtons {
    public static ArrayList<NeedHelpButton> createButtons(Context c) {
        ArrayList<NeedHelpButton> b = new ArrayList<>();

        int userOrderPosition = 1;

        b.add(new NeedHelpButton(
                1,
                false,
                true,
                false,
                "112",
                c.getString(R.string.needhelpbuttons_emergency112),
                "7/24",
                "",
                "",
                BitmapUtils.loadBitmap(c, R.drawable.needhelpemergency),
                1, // dial
                "112",
                userOrderPosition++)
        );

        b.add(new NeedHelpButton(
                2,
                false,
                true,
                false,
                "911",
                c.getString(R.string.needhelpbuttons_emergency112),
                "7/24",
                "",
                "",
                BitmapUtils.loadBitmap(c, R.drawable.needhelpemergency),
                1, // dial
                "911",
                userOrderPosition++)
        );

        return b;
    }
}
