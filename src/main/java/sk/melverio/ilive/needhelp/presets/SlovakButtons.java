/*
 * Builds the Slovak preset of need-help buttons as a new list on each call, one NeedHelpButton per
 * entry. Every entry's first and last numbers are equal, and the two-letter code is SK for all
 * entries but the first. The third flag is fixed true for the first entry, follows an SK
 * app-language check for entries 1000, 1010, 1012, 1020 and 1030, and is false for the rest. The
 * action type follows the inline comments, with the twelfth argument as its number, page or
 * address.
 */
package sk.melverio.ilive.needhelp.presets;

import android.content.Context;

import java.util.ArrayList;

import app.graphics.BitmapUtils;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.NeedHelpButton;

public class SlovakButtons {
    public static ArrayList<NeedHelpButton> createButtons(Context context) {
        ArrayList<NeedHelpButton> b = new ArrayList<>();

        // The first entry has an empty code and website, and its display name and dial target are
        // the same string.
        b.add(new NeedHelpButton(
                1,
                false,
                true,
                false,
                "112",
                context.getString(R.string.needhelpbuttons_emergency112),
                "7/24",
                "",
                "",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpemergency),
                1, // dial
                "112",
                1)
        );

        // The second and fourth flags stay false here and in every other entry of this list.
        b.add(new NeedHelpButton(
                10,
                false,
                false,
                false,
                "155",
                context.getString(R.string.needhelpbuttons_emergency),
                "7/24",
                "SK",
                "",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpambulance),
                1, // dial
                "155",
                10)
        );

        b.add(new NeedHelpButton(
                1000,
                false,
                LocaleHelper.getAppLanguage().equals("SK"),
                false,
                "IPčko.sk",
                context.getString(R.string.needhelpbuttons_chat),
                "Po-Ne: 7:00-24:00",
                "SK",
                "http://www.ipcko.sk/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpipcko),
                2, // browse
                "http://www.ipcko.sk/chatovaporadna/",
                1000)
        );

        // This mail entry shares its display name, website and drawable with entry 1000. The text
        // ends with a second clause after a comma.
        b.add(new NeedHelpButton(
                1001,
                false,
                false,
                false,
                "IPčko.sk",
                context.getString(R.string.needhelpbuttons_mail),
                "ipcko@ipcko.sk\n7/24, odpoveď do 48 hodín",
                "SK",
                "http://www.ipcko.sk/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpipcko),
                3, // mail
                "ipcko@ipcko.sk",
                1001)
        );

        // Consecutive ids do not always mean one provider: 1010 differs in name, website and
        // drawable from 1011 and 1012.
        b.add(new NeedHelpButton(
                1010,
                false,
                LocaleHelper.getAppLanguage().equals("SK"),
                false,
                "Linka detskej istoty",
                context.getString(R.string.needhelpbuttons_phone),
                "116111\n7/24",
                "SK",
                "http://www.ldi.sk/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpldi),
                1, // dial
                "+421116111",
                1010)
        );

        // The browse target and the website are the same URL here, as in entry 1032.
        b.add(new NeedHelpButton(
                1011,
                false,
                false,
                false,
                "pomoc.sk",
                context.getString(R.string.needhelpbuttons_chat),
                "Po-Ne: 18:00-22:00",
                "SK",
                "http://pomoc.sk/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelppomocsk),
                2, // browse
                "http://pomoc.sk/",
                1011)
        );

        // In this pair the mail entry carries the language-dependent flag and chat entry 1011 does
        // not. In the 1000 pair it is the chat entry that has it.
        b.add(new NeedHelpButton(
                1012,
                false,
                LocaleHelper.getAppLanguage().equals("SK"),
                false,
                "pomoc.sk",
                context.getString(R.string.needhelpbuttons_mail),
                "potrebujem@pomoc.sk\n7/24",
                "SK",
                "http://pomoc.sk/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelppomocsk),
                3, // mail
                "potrebujem@pomoc.sk",
                1012)
        );

        // The dial target drops the leading zero of the number in the text and adds a leading
        // plus.
        b.add(new NeedHelpButton(
                1020,
                false,
                LocaleHelper.getAppLanguage().equals("SK"),
                false,
                "Linka dôvery Nezábudka",
                context.getString(R.string.needhelpbuttons_phone),
                "0800800566\n7/24",
                "SK",
                "https://www.dusevnezdravie.sk",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpnezabudka),
                1, // dial
                "+421800800566",
                1020)
        );

        // Besides the leading zero, the slash shown in the text is also removed from the dial
        // target.
        b.add(new NeedHelpButton(
                1030,
                false,
                LocaleHelper.getAppLanguage().equals("SK"),
                false,
                "Linka detskej dôvery",
                context.getString(R.string.needhelpbuttons_phone),
                "055/2347272\nPo-Pi: 14:00-20:00",
                "SK",
                "https://www.linkadeti.sk",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkadetskejdovery),
                1, // dial
                "+421552347272",
                1030)
        );

        b.add(new NeedHelpButton(
                1031,
                false,
                false,
                false,
                "Linka detskej dôvery",
                context.getString(R.string.needhelpbuttons_mail),
                "odkazy@linkadeti.sk\n7/24",
                "SK",
                "https://www.linkadeti.sk",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkadetskejdovery),
                3, // mail
                "odkazy@linkadeti.sk",
                1031)
        );

        b.add(new NeedHelpButton(
                1032,
                false,
                false,
                false,
                "Linka detskej dôvery",
                context.getString(R.string.needhelpbuttons_chat),
                "Po-Pi: 14:00-19:00",
                "SK",
                "https://www.linkadeti.sk",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkadetskejdovery),
                2, // browse
                "https://www.linkadeti.sk",
                1032)
        );

        // loadBitmap runs once per entry, so drawables shared within a block are loaded again for
        // each entry.
        return b;
    }
}
