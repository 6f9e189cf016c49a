/*
 * Robolectric tests for the quotes tab (tab 1) of MyPowerActivity. They start from the 21 default
 * quotes, shown in a pager whose position appears in the subtitle as "(n / total)". The helpers
 * get the hosted fragment, the stored text of quote i and the text field of the latest quote
 * dialog. The tests cover adding, editing, deleting, restoring defaults, searching from the
 * toolbar, and reopening on the last quote seen.
 */
package sk.melverio.ilive.mypower.quotes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sk.melverio.ilive.mypower.MyPowerTesting.*;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mypower.MyPowerActivity;

/** Job 38: quotes in an endless pager. */
@RunWith(RobolectricTestRunner.class)
public class MyPowerQuotesFragmentTest {

    private static MyPowerQuotesFragment quotes(MyPowerActivity a) {
        return (MyPowerQuotesFragment) a.getSupportFragmentManager().findFragmentById(R.id.flMyPowerRoot);
    }

    private static String quote(int i) {
        // The index follows getAllQuotes order. Reading through the application context lets it
        // work before any activity exists.
        return DatabaseHelper.getAllQuotes(RuntimeEnvironment.getApplication()).get(i).text;
    }

    private static EditText dialogText() {
        // This is only valid after a dialog holding the quote text field has been shown; otherwise
        // it finds nothing.
        return ShadowDialog.getLatestDialog().findViewById(R.id.edDialogAddQuoteText);
    }

    @Test
    public void addedQuoteIsStoredAndShownLast() {
        MyPowerActivity a = open(1);
        // Opening starts on the first of the 21 default quotes.
        assertEquals("Quotes (1 / 21)", subtitle(a));

        a.findViewById(R.id.fabMyPowerAddQuote).performClick();
        dialogText().setText("Keep going");
        confirm(a);

        // The new quote is stored after the 21 defaults, at index 21, and the pager moves to it:
        // 22 of 22.
        assertEquals("Keep going", quote(21));
        assertEquals("Quotes (22 / 22)", subtitle(a));
    }

    @Test
    public void currentQuoteIsEditedAndDeletedAndDefaultsComeBack() {
        MyPowerActivity a = open(1);
        String second = quote(1);
        // Finding the second quote makes it the current page, so the edit and delete menu items
        // act on it without a row tap.
        quotes(a).find(second, 0);
        idle(a);
        quotes(a).onMenuItemClick(new RoboMenuItem(R.id.popupmenu_edit));
        assertEquals(second, dialogText().getText().toString());
        dialogText().setText("Edited");
        confirm(a);
        assertEquals("Edited", quote(1));

        quotes(a).onMenuItemClick(new RoboMenuItem(R.id.popupmenu_delete));
        confirm(a);
        // Deleting leaves 20 quotes, and index 1 now holds the former third quote.
        assertEquals(20, DatabaseHelper.getAllQuotes(a).size());
        assertNotEquals("Edited", quote(1));

        // Restoring the defaults brings the original second quote back to index 1 and the total
        // back to 21. Only the end of the subtitle is checked, because the page shown afterwards
        // is not fixed by this test.
        shadowOf(a).clickMenuItem(R.id.optmenu_mypower_load_default);
        confirm(a);
        assertEquals(second, quote(1));
        assertTrue(subtitle(a).endsWith(" / 21)"));
    }

    @Test
    public void searchMovesToTheMatchOrSaysThereIsNone() {
        MyPowerActivity a = open(1);
        SearchView search = (SearchView) ((Toolbar) a.findViewById(R.id.toolbar_main)).getMenu()
                .findItem(R.id.optmenu_mypower_search).getActionView();
        // One tap on the magnifier in the toolbar opens the field, ready for typing.
        assertTrue(search.isShown());
        // "search_button" is the framework id of the SearchView magnifier, so it is looked up in
        // system resources rather than in R.
        search.findViewById(Resources.getSystem().getIdentifier("search_button", "id", "android")).performClick();
        assertTrue(search.findFocus() instanceof EditText);
        // The first 12 characters of the fifth quote, uppercased: a partial match in any case
        // lands on "5 / 21" and shows the find-next button.
        search.setQuery(quote(4).substring(0, 12).toUpperCase(), true);
        idle(a);
        assertEquals("Quotes (5 / 21)", subtitle(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fabFindNext).getVisibility());

        // With no match, a dialog appears and the find-next button is removed from the layout
        // (GONE).
        search.setQuery("no such words", true);
        idle(a);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.fabFindNext).getVisibility());
    }

    @Test
    public void theLastQuoteSeenIsShownAgain() {
        MyPowerActivity a = open(1);
        quotes(a).find(quote(6), 0);
        idle(a);
        // commitNow removes the fragment at once. Reopening tab 1 must then show quote index 6,
        // which is "7 / 21".
        a.getSupportFragmentManager().beginTransaction().remove(quotes(a)).commitNow();

        assertEquals("Quotes (7 / 21)", subtitle(open(1)));
    }
}
