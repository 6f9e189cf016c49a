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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.cropper.CropImageActivity;

/**
 * Need help: the cards of the help lines (job 51), the list editor (52), the built-in catalogue
 * (53) and own buttons (54). A fresh English install holds the fallback lines 112 and 911.
 */
@RunWith(RobolectricTestRunner.class)
public class NeedHelpTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("first_launch_done", true).putString("first_launch_needhelp", "seen").commit();
    }

    @After
    public void tearDown() {
        AppSettings.showNeedHelpDetails = false;
    }

    private void addOwn(String name, int type, String value, String web) {
        int id = DatabaseHelper.getNextUserNeedHelpButtonId(app);
        DatabaseHelper.insertNeedHelpButtonFromRecord(app, new sk.melverio.ilive.database.model.NeedHelpButton(id,
                false, true, true, name, "", "", "", web, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), type, value, id));
    }

    private List<String> names(boolean enabledOnly) {
        List<String> names = new ArrayList<>();
        for (sk.melverio.ilive.database.model.NeedHelpButton b : enabledOnly
                ? DatabaseHelper.getAllEnabledNeedHelpButtons(app) : DatabaseHelper.getAllNeedHelpButtons(app)) {
            names.add(b.mainText);
        }
        return names;
    }

    private NeedHelpActivity openFromMainMenu() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.optmenu_main_needhelp);
        return Robolectric.buildActivity(NeedHelpActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private <T extends Activity> T open(Class<T> type, IntentForResult request) {
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, request.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private NeedHelpListActivity openList(NeedHelpActivity help) {
        shadowOf(help).clickMenuItem(R.id.optmenu_needhelp_edit_list);
        IntentForResult request = shadowOf(help).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        return open(NeedHelpListActivity.class, request);
    }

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

    private static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return text(dialog.getWindow().getDecorView(), R.id.dialogHelperDialogMessage);
    }

    @Test
    public void cardsDialOpenAndMailTheHelpLines() {
        addOwn("Friends", 1, "111;222", "");
        addOwn("Chat line", 2, "https://chat.example.org", "https://example.org");
        addOwn("Mail line", 3, "help@example.org", "");
        NeedHelpActivity help = openFromMainMenu();
        LinearLayout cards = help.findViewById(R.id.llActivityNeedHelpContainer);
        assertEquals(5, cards.getChildCount());
        assertEquals("112", text(cards.getChildAt(0), R.id.tvNeedHelpMainText));

        cards.getChildAt(0).performClick();
        Intent dial = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:112", dial.getDataString());

        cards.getChildAt(2).performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals("tel:222", shadowOf(help).getNextStartedActivity().getDataString());

        cards.getChildAt(3).performClick();
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("https://chat.example.org", chat.getDataString());
        cards.getChildAt(3).findViewById(R.id.tvNeedHelpWebAddress).performClick();
        assertEquals("https://example.org", shadowOf(help).getNextStartedActivity().getDataString());

        cards.getChildAt(4).performClick();
        Intent mail = shadowOf(help).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("help@example.org", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void listEnablesReordersShowsDetailsDeletesAndLoadsDefaults() {
        addOwn("Friends", 1, "123", "https://friends.example.org");
        NeedHelpActivity help = openFromMainMenu();
        NeedHelpListActivity list = openList(help);
        int rows = R.id.rvNeedHelpListRecyclerView;

        row(list, rows, 1).findViewById(R.id.cbNeedHelpButtonEnabled).performClick();
        assertEquals(Arrays.asList("112", "Friends"), names(true));

        ((ButtonAdapter) ((RecyclerView) list.findViewById(rows)).getAdapter()).onItemMove(2, 0);
        assertEquals(Arrays.asList("Friends", "112", "911"), names(false));

        list.findViewById(R.id.cbNeedHelpListShowDetails).performClick();
        assertTrue(prefs.getBoolean("show_needhelp_details", false));
        assertEquals(View.VISIBLE, row(list, rows, 0).findViewById(R.id.cvNeedHelpAdditionalTexts).getVisibility());
        assertEquals("https://friends.example.org", text(row(list, rows, 0), R.id.tvNeedHelpWebAddress));

        row(list, rows, 2).findViewById(R.id.ivNeedHelpIconDelete).performClick();
        yes();
        assertEquals(Arrays.asList("Friends", "112"), names(false));

        shadowOf(list).clickMenuItem(R.id.optmenu_needhelplist_load_default);
        yes();
        dialog().getListView().performItemClick(null, 1, 1);
        List<String> loaded = names(false);
        assertEquals(NeedHelpDefaults.forCountry(app, "CZ").size() + 1, loaded.size());
        assertTrue(loaded.contains("Friends"));
        assertEquals(loaded.size(), ((RecyclerView) list.findViewById(rows)).getAdapter().getItemCount());

        shadowOf(help).receiveResult(new Intent(help, NeedHelpListActivity.class), Activity.RESULT_OK, null);
        assertEquals(names(true).size(), ((LinearLayout) help.findViewById(R.id.llActivityNeedHelpContainer)).getChildCount());
    }
}
