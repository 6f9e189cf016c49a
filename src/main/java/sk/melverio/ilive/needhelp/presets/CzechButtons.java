/*
 * Builds the Czech preset of need-help buttons as a new list on each call, one NeedHelpButton per
 * entry. Every entry's first and last numbers are equal. Entries sharing a display name, website
 * and drawable sit in one block of ids: 2000–2002, 2010–2012, 2020 and 2030–2031. The action type
 * follows the inline comments (1 dial, 2 browse, 3 mail), and the twelfth argument is the matching
 * number, page or mail address. The second and fourth flags are false in every entry.
 */
package sk.melverio.ilive.needhelp.presets;

import android.content.Context;

import java.util.ArrayList;

import app.graphics.BitmapUtils;
import app.locale.LocaleHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.NeedHelpButton;

public class CzechButtons {
    public static ArrayList<NeedHelpButton> createButtons(Context context) {
        ArrayList<NeedHelpButton> b = new ArrayList<>();

        // The first entry has an empty two-letter code and website, and its third flag is fixed
        // true rather than tied to the app language. Its display name and dial target are the same
        // string.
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

        // Unlike the first entry, this one carries the CZ code, and its third flag is plain false.
        b.add(new NeedHelpButton(
                11,
                false,
                false,
                false,
                "155",
                context.getString(R.string.needhelpbuttons_emergency),
                "7/24",
                "CZ",
                "",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpambulance),
                1, // dial
                "155",
                11)
        );

        // The third flag here follows the CZ language check, as it does for the four phone entries
        // 2000, 2010, 2020 and 2031. Every other entry after the first has false.
        b.add(new NeedHelpButton(
                1000,
                false,
                LocaleHelper.getAppLanguage().equals("CZ"),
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

        // The dial target is written in international form with a leading plus. The text shows the
        // local number, with line breaks splitting it into lines.
        b.add(new NeedHelpButton(
                2000,
                false,
                LocaleHelper.getAppLanguage().equals("CZ"),
                false,
                "Linka bezpečí.cz",
                context.getString(R.string.needhelpbuttons_phone),
                "116111\n7/24\ndeti do 18, studenti do 25",
                "CZ",
                "http://www.linkabezpeci.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkabezpeci),
                1, // dial
                "+420116111",
                2000)
        );

        // Action type 3 takes the mail address as its target, the same address that opens the
        // text.
        b.add(new NeedHelpButton(
                2001,
                false,
                false,
                false,
                "Linka bezpečí.cz",
                context.getString(R.string.needhelpbuttons_mail),
                "pomoc@linkabezpeci.cz\n7/24\ndeti do 18, studenti do 25",
                "CZ",
                "http://www.linkabezpeci.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkabezpeci),
                3, // mail
                "pomoc@linkabezpeci.cz",
                2001)
        );

        // Browse entries carry two URLs: the ninth argument is the site shared by the block, and
        // the twelfth is the page the action opens.
        b.add(new NeedHelpButton(
                2002,
                false,
                false,
                false,
                "Linka bezpečí.cz",
                context.getString(R.string.needhelpbuttons_chat),
                "Po-Ne: 9:00-13:00, 15:00-19:00\ndeti do 18, studenti do 25",
                "CZ",
                "http://www.linkabezpeci.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelplinkabezpeci),
                2, // browse
                "https://chat.linkabezpeci.cz",
                2002)
        );

        // This dial target holds two numbers separated by a semicolon, matching the two listed in
        // the text.
        b.add(new NeedHelpButton(
                2010,
                false,
                LocaleHelper.getAppLanguage().equals("CZ"),
                false,
                "Modrá linka.cz",
                context.getString(R.string.needhelpbuttons_phone),
                "549241010, 608902410\nPo-Ne: 9:00-21:00",
                "CZ",
                "http://www.modralinka.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpmodralinka),
                1, // dial
                "+420549241010;+420608902410",
                2010)
        );

        b.add(new NeedHelpButton(
                2011,
                false,
                false,
                false,
                "Modrá linka.cz",
                context.getString(R.string.needhelpbuttons_mail),
                "help@modralinka.cz\n7/24",
                "CZ",
                "http://www.modralinka.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpmodralinka),
                3, // mail
                "help@modralinka.cz",
                2011)
        );

        b.add(new NeedHelpButton(
                2012,
                false,
                false,
                false,
                "Modrá linka.cz",
                context.getString(R.string.needhelpbuttons_chat),
                "Po,St,So: 18:00-21:00",
                "CZ",
                "http://www.modralinka.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpmodralinka),
                2, // browse
                "https://chat.modralinka.cz/",
                2012)
        );

        b.add(new NeedHelpButton(
                2020,
                false,
                LocaleHelper.getAppLanguage().equals("CZ"),
                false,
                "PNB Linka důvěry",
                context.getString(R.string.needhelpbuttons_phone),
                "284016666\n7/24",
                "CZ",
                "https://www.bohnice.cz/krizova-pomoc/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelppnbohnice),
                1, // dial
                "+420284016666",
                2020)
        );

        // Of the two entries in this block, only the phone entry at 2031 gets the
        // language-dependent flag.
        b.add(new NeedHelpButton(
                2030,
                false,
                false,
                false,
                "Centrum soc. služeb",
                context.getString(R.string.needhelpbuttons_chat),
                "Centrum sociálních služeb Praha\nPo,Čt,So: 15:00-21:00\nÚt,St: 9:00-21:00",
                "CZ",
                "https://www.chat-pomoc.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpcsspraha),
                2, // browse
                "https://www.chat-pomoc.cz/secured-chat/",
                2030)
        );

        b.add(new NeedHelpButton(
                2031,
                false,
                LocaleHelper.getAppLanguage().equals("CZ"),
                false,
                "Centrum soc. služeb",
                context.getString(R.string.needhelpbuttons_phone),
                "Centrum sociálních služeb Praha\n222580697\n7/24",
                "CZ",
                "https://www.chat-pomoc.cz/",
                BitmapUtils.loadBitmap(context, R.drawable.needhelpcsspraha),
                1, // dial
                "+420222580697",
                2031)
        );


        // loadBitmap is called once per entry, so a drawable shared by a block is loaded again for
        // each of its entries.
        return b;
    }
}
