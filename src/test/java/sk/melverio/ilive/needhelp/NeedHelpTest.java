/*
 * Robolectric tests for the Need help screen opened from the main menu. They also cover its list
 * editor (request 1000), the country catalogue (300), the add form (100) and editing a button
 * (400). Each test seeds buttons through DatabaseHelper, drives the views, and checks both the
 * buttons stored in the database and what is shown. Results between screens are delivered by hand
 * with receiveResult, and the main looper is idled so posted work and dialogs appear first. setUp
 * marks the first-launch preferences as done, and tearDown resets a static setting that one test
 * changes. A stub contacts provider, registered only where needed, supplies one fixed contact.
 */
package sk.melverio.ilive.needhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sk.melverio.ilive.MainActivity;
import sk.melverio.ilive.R;
import sk.melverio.ilive.TestApp;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.cropper.CropImageActivity;

/**
 * Need help: the cards of the help lines (job 51), the list editor (52), the built-in catalogue
 * (53) and own buttons (54). A fresh English install holds the fallback lines 112 and 911.
 */
@RunWith(RobolectricTestRunner.class)
public class NeedHelpTest {

    /**
     * Application shared by the helpers and the database calls of each test.
     */
    private Application app;
    /**
     * Default shared preferences, set up before each test and read back by the details test.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestApp.forgetOldApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Marking the Need help first launch as seen keeps the country warning away; the warning
        // test removes this key again.
        prefs.edit().putBoolean("first_launch_done", true).putString("first_launch_needhelp", "seen").commit();
    }

    @After
    public void tearDown() {
        // This static flag outlives a test, and the details checkbox test sets it, so it is turned
        // off after each test.
        AppSettings.showNeedHelpDetails = false;
    }

    /**
     * Inserts an enabled own button whose id comes from getNextUserNeedHelpButtonId and is passed
     * twice to the constructor. Type 1 dials, 2 opens a web address and 3 sends mail, as the card
     * test shows.
     */
    private void addOwn(String name, int type, String value, String web) {
        int id = DatabaseHelper.getNextUserNeedHelpButtonId(app);
        DatabaseHelper.insertNeedHelpButtonFromRecord(app, new sk.melverio.ilive.database.model.NeedHelpButton(id,
                false, true, true, name, "", "", "", web, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), type, value, id));
    }

    /**
     * Main texts of the stored buttons in database order, either all of them or only the enabled
     * ones.
     */
    private List<String> names(boolean enabledOnly) {
        List<String> names = new ArrayList<>();
        for (sk.melverio.ilive.database.model.NeedHelpButton b : enabledOnly
                ? DatabaseHelper.getAllEnabledNeedHelpButtons(app) : DatabaseHelper.getAllNeedHelpButtons(app)) {
            names.add(b.mainText);
        }
        return names;
    }

    /**
     * Opens Need help the way a user would, by building the intent the main menu item starts.
     */
    private NeedHelpActivity openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_needhelp);
        return Robolectric.buildActivity(NeedHelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Checks the request targets the expected class, builds that activity from the request intent,
     * and idles so its posted startup work has run.
     */
    private <T extends Activity> T open(Class<T> type, IntentForResult request) {
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The edit-list menu item starts the list editor for result with request code 1000.
     */
    private NeedHelpListActivity openList(NeedHelpActivity help) {
        shadowOf(help).clickMenuItem(R.id.optmenu_needhelp_edit_list);
        IntentForResult request = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        return open(NeedHelpListActivity.class, request);
    }

    /**
     * Robolectric does not lay out views by itself, so the RecyclerView is measured and laid out
     * at 720 by 4000 pixels. findViewHolderForAdapterPosition returns null for rows that are not
     * laid out, and the tall size keeps the rows these tests use bound.
     */
    private View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idles first, so a dialog posted to the main looper is showing before the latest one is
     * taken.
     */
    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button of the current dialog, then idles so its action has run.
     */
    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The message sits in the dialog's own layout, so it is read from the decor view.
     */
    private static String message(AlertDialog dialog) {
        return text(dialog.getWindow().getDecorView(), R.id.dialogHelperDialogMessage);
    }

    @Test
    public void cardsDialOpenAndMailTheHelpLines() {
        // With the two fallback lines first, the cards are 112, 911, Friends, Chat line and Mail
        // line at positions 0 to 4.
        addOwn("Friends", 1, "111;222", "");
        addOwn("Chat line", 2, "https://chat.example.org", "https://example.org");
        addOwn("Mail line", 3, "help@example.org", "");
        NeedHelpActivity help = openFromMainMenu();
        LinearLayout cards = help.findViewById(R.id.llActivityNeedHelpContainer);
        assertEquals(5, cards.getChildCount());
        assertEquals("112", text(cards.getChildAt(0), R.id.tvNeedHelpMainText));

        // A single number dials at once with ACTION_DIAL and a tel: URI.
        cards.getChildAt(0).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        // "111;222" holds two numbers, so nothing starts yet: a list dialog offers them, and its
        // item 1 dials 222.
        cards.getChildAt(2).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("tel:222", shadowOf(help).getNextStartedActivity().getDataString());

        // A web-type card opens its action string with ACTION_VIEW, while the web address text
        // opens the separate web field.
        cards.getChildAt(3).performClick();
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://chat.example.org", chat.getDataString());
        cards.getChildAt(3).findViewById(R.id.tvNeedHelpWebAddress).performClick();
        assertEquals("https://example.org", shadowOf(help).getNextStartedActivity().getDataString());

        cards.getChildAt(4).performClick();
        // Mail goes through a chooser: the started intent carries the SENDTO intent in
        // EXTRA_INTENT, and the scheme-specific part is the address.
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@example.org", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void listEnablesReordersShowsDetailsDeletesAndLoadsDefaults() {
        // The list is 112, 911, Friends at positions 0, 1 and 2.
        addOwn("Friends", 1, "123", "https://friends.example.org");
        NeedHelpActivity help = openFromMainMenu();
        NeedHelpListActivity list = openList(help);
        int rows = R.id.rvNeedHelpListRecyclerView;

        // Unticking row 1 (911) disables it, so only 112 and Friends stay enabled.
        row(list, rows, 1).findViewById(R.id.cbNeedHelpButtonEnabled).performClick();
        assertEquals(Arrays.asList("112", "Friends"), names(true));

        ((ButtonAdapter) ((RecyclerView) list.findViewById(rows)).getAdapter()).onItemMove(2, 0);
        assertEquals(Arrays.asList("Friends", "112", "911"), names(false));

        // The details checkbox is stored in preferences, and the rows then show the extra texts,
        // including the web address.
        list.findViewById(R.id.cbNeedHelpListShowDetails).performClick();
        assertTrue(prefs.getBoolean("show_needhelp_details", false));
        assertEquals(View.VISIBLE, row(list, rows, 0).findViewById(R.id.cvNeedHelpAdditionalTexts).getVisibility());
        assertEquals("https://friends.example.org", text(row(list, rows, 0), R.id.tvNeedHelpWebAddress));

        // After the move, row 2 is 911; it is deleted only once the dialog is confirmed.
        row(list, rows, 2).findViewById(R.id.ivNeedHelpIconDelete).performClick();
        yes();
        assertEquals(Arrays.asList("Friends", "112"), names(false));

        // Loading defaults asks for confirmation, then offers countries. The count check expects
        // item 1 to load the CZ lines and to keep the own Friends button.
        shadowOf(list).clickMenuItem(R.id.optmenu_needhelplist_load_default);
        yes();
        dialog().getListView().performItemClick(null, 1, 1);
        List<String> loaded = names(false);
        assertEquals(NeedHelpDefaults.forCountry(app, "CZ").size() + 1, loaded.size());
        assertTrue(loaded.contains("Friends"));
        assertEquals(loaded.size(), ((RecyclerView) list.findViewById(rows)).getAdapter().getItemCount());

        // The help screen is given a result as if the list editor had closed, and it rebuilds one
        // card per enabled button.
        shadowOf(help).receiveResult(new Intent(help, NeedHelpListActivity.class), Activity.RESULT_OK, null);
        assertEquals(names(true).size(), ((LinearLayout) help.findViewById(R.id.llActivityNeedHelpContainer)).getChildCount());
    }

    @Test
    public void catalogueAddsTheTickedHelpLinesOfTheChosenCountry() {
        NeedHelpListActivity list = openList(openFromMainMenu());
        // The popup entry for the catalogue is invoked directly and starts it with request code
        // 300.
        list.onMenuItemClick(new RoboMenuItem(R.id.popupmenu_needhelp_fromdefault));
        IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(300, request.requestCode);
        NeedHelpDefaultListActivity catalogue = open(NeedHelpDefaultListActivity.class, request);
        int rows = R.id.rvNeedHelpDefaultListRecyclerView;

        ((Spinner) catalogue.findViewById(R.id.spNeedHelpDefaultListCountryCode)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NeedHelpDefaults.forCountry(app, "CZ").size(),
                ((RecyclerView) catalogue.findViewById(rows)).getAdapter().getItemCount());
        // The text of row 2 is read before ticking, because the new entry is checked by that name.
        String czech = text(row(catalogue, rows, 2), R.id.tvNeedHelpMainText);
        row(catalogue, rows, 1).performClick();
        row(catalogue, rows, 2).performClick();
        catalogue.findViewById(R.id.btNeedHelpDefaultListAdd).performClick();

        assertTrue(catalogue.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(catalogue).getResultCode());
        // The ticked lines are stored enabled after the existing ones; row 1 of the CZ catalogue
        // is expected to be "155".
        assertEquals(Arrays.asList("112", "911", "155", czech), names(true));
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Once the catalogue result reaches the list editor, it reloads with the two fallback
        // lines plus the two added ones.
        assertEquals(4, ((RecyclerView) list.findViewById(R.id.rvNeedHelpListRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void ownButtonWithACroppedGalleryPictureIsSavedAndEdited() throws Exception {
        // With storage already granted, tapping the picture goes straight to the gallery with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NeedHelpListActivity list = openList(openFromMainMenu());
        list.onMenuItemClick(new RoboMenuItem(R.id.popupmenu_needhelp_newbutton));
        IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        NeedHelpAddActivity form = open(NeedHelpAddActivity.class, request);

        form.findViewById(R.id.civNeedHelpImage).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 400 by 200 PNG in the cache directory stands as the gallery choice, so the
        // cropper has an image to decode.
        File picture = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The picked picture is sent on to the cropper with request code 203; its own result code
        // and intent are returned to the form.
        IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.btCropImageCrop).performClick();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        type(form, R.id.edNeedHelpMainText, "My friend");
        type(form, R.id.edNeedHelpTertiaryText, "evenings");
        // Choosing the phone type sets the stored secondary text to "Phone" and the action type to
        // 1.
        form.findViewById(R.id.rbNeedHelpPhone).performClick();
        type(form, R.id.edNeedHelpPhoneNumber, "0900123456");
        form.findViewById(R.id.fabNeedHelpAddOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The first own button is expected to get id 1000000.
        sk.melverio.ilive.database.model.NeedHelpButton saved = DatabaseHelper.getNeedHelpButtonById(app, 1000000);
        assertEquals("My friend", saved.mainText);
        assertEquals("Phone", saved.secondaryText);
        assertEquals("evenings", saved.tertiaryText);
        assertEquals(1, saved.actionType);
        assertEquals("0900123456", saved.actionString);
        // The cropped picture is stored 140 pixels wide.
        assertEquals(140, saved.image.getWidth());

        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After the refresh, the own button is row 2 behind 112 and 911; tapping it edits it with
        // request code 400.
        row(list, R.id.rvNeedHelpListRecyclerView, 2).performClick();
        IntentForResult edit = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(400, edit.requestCode);
        form = open(NeedHelpAddActivity.class, edit);
        assertEquals("0900123456", ((EditText) form.findViewById(R.id.edNeedHelpPhoneNumber)).getText().toString());
        form.findViewById(R.id.rbNeedHelpMail).performClick();
        type(form, R.id.edNeedHelpMailAddress, "friend@example.org");
        form.findViewById(R.id.fabNeedHelpAddOK).performClick();
        // The form returns the edited row position under "intent_edit_record_position", so the
        // list can refresh that row.
        assertEquals(2, shadowOf(form).getResultIntent().getIntExtra("intent_edit_record_position", -1));
        saved = DatabaseHelper.getNeedHelpButtonById(app, 1000000);
        assertEquals("E-mail", saved.secondaryText);
        assertEquals(3, saved.actionType);
        assertEquals("friend@example.org", saved.actionString);
        // Editing changes the same button in place: no second row is added and its name and place
        // stay.
        assertEquals(Arrays.asList("112", "911", "My friend"), names(false));
    }

    // Rules and error paths

    @Test
    public void firstVisitWarnsOnceWhenTheSystemCountryHasNoHelpLines() {
        // Removing the seen flag makes the next visit show the country warning.
        prefs.edit().remove("first_launch_needhelp").commit();
        openFromMainMenu();
        AlertDialog warning = dialog();
        // The message names the system country, here US, which has no built-in lines.
        assertTrue(message(warning).contains("(US)"));
        openFromMainMenu();
        // A second visit shows no new dialog, so the latest dialog is still the first warning.
        assertEquals(warning, dialog());
        assertTrue(NeedHelpDefaults.isSupportedCountry("SK") && NeedHelpDefaults.isSupportedCountry("CZ"));
        // Country codes are matched case-sensitively: "sk" is not supported, while "SK" is.
        assertFalse(NeedHelpDefaults.isSupportedCountry("US") || NeedHelpDefaults.isSupportedCountry("sk"));
    }

    @Test
    public void contactFillsTheFormWithItsNameMailsAndPhones() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The stub provider answers queries under the contacts authority for this test only.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        NeedHelpAddActivity form = Robolectric.buildActivity(NeedHelpAddActivity.class).setup().get();

        form.findViewById(R.id.btNeedHelpAddContacts).performClick();
        IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("Anna", ((EditText) form.findViewById(R.id.edNeedHelpMainText)).getText().toString());
        assertEquals("anna@example.org", ((EditText) form.findViewById(R.id.edNeedHelpMailAddress)).getText().toString());
        // Both phone numbers are joined with ";" and their spaces are dropped.
        assertEquals("0900111222;0911333444", ((EditText) form.findViewById(R.id.edNeedHelpPhoneNumber)).getText().toString());
        // With both a mail address and phone numbers filled in, saving stores the phone type with
        // both numbers.
        form.findViewById(R.id.fabNeedHelpAddOK).performClick();
        sk.melverio.ilive.database.model.NeedHelpButton saved = DatabaseHelper.getNeedHelpButtonById(app, 1000000);
        assertEquals(1, saved.actionType);
        assertEquals("0900111222;0911333444", saved.actionString);
    }

    @Test
    public void incompleteFormsEmptySelectionsAndRefusedPermissionsAreTold() {
        NeedHelpAddActivity form = Robolectric.buildActivity(NeedHelpAddActivity.class).setup().get();
        form.findViewById(R.id.rbNeedHelpChat).performClick();
        type(form, R.id.edNeedHelpChat, "chat.example.org");
        // A chat type with no main text and an address without a scheme gives one dialog that
        // names both problems.
        form.findViewById(R.id.fabNeedHelpAddOK).performClick();
        String told = message(dialog());
        assertTrue(told.contains(app.getString(R.string.activity_needhelpadd_hint_main_text)));
        assertTrue(told.contains(app.getString(R.string.activity_needhelpadd_check_input_webaddress_dialog_message)));
        assertFalse(form.isFinishing());
        // Nothing is saved, so only the two fallback lines remain.
        assertEquals(2, names(false).size());

        // A grant result of -1 (PERMISSION_DENIED) for request 51 gives the contacts message.
        form.onRequestPermissionsResult(51, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{-1});
        assertEquals(app.getString(R.string.activity_needhelpadd_check_permission_read_contacts_dialog_message), message(dialog()));
        // An empty grant array for request 52 also counts as refused and gives the storage
        // message.
        form.onRequestPermissionsResult(52, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[0]);
        assertEquals(app.getString(R.string.activity_needhelpadd_check_permission_writestorage_picture_dialog_message), message(dialog()));
        // Refusing either permission starts no contact picker and no gallery.
        assertNull(shadowOf(form).getNextStartedActivity());

        NeedHelpDefaultListActivity catalogue = Robolectric.buildActivity(NeedHelpDefaultListActivity.class).setup().get();
        // Pressing Add with nothing ticked shows a message, and the catalogue stays open.
        catalogue.findViewById(R.id.btNeedHelpDefaultListAdd).performClick();
        assertEquals(app.getString(R.string.activity_needhelpdefaultlist_dialog_noselected_message), message(dialog()));
        assertFalse(catalogue.isFinishing());
    }

    /** The contacts provider: contact 7 is Anna with one e-mail address and two phone numbers. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * One-column cursor with one row per value.
         */
        private static Cursor rows(String column, String... values) {
            MatrixCursor cursor = new MatrixCursor(new String[]{column});
            for (String value : values) {
                cursor.addRow(new Object[]{value});
            }
            return cursor;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.getPath();
            if (path.equals("/contacts/7")) return rows(ContactsContract.Contacts.DISPLAY_NAME, "Anna");
            if (path.endsWith("/emails")) return rows(ContactsContract.CommonDataKinds.Email.DATA1, "anna@example.org");
            if (path.endsWith("/phones")) return rows(ContactsContract.CommonDataKinds.Phone.DATA1, "0900 111 222", "0911 333 444");
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
