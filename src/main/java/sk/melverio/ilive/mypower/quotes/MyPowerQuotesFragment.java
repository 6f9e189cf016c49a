/*
 * Shows the stored quotes as pages in a looping horizontal pager and lets the user add, edit,
 * delete, search and restore default quotes. A change starts in a dialog. An ...Async method then
 * shows the progress overlay and posts a runnable delayed by 300 ms. A ...Now method writes
 * through DatabaseHelper, rebuilds the pages by detaching, reloading and reattaching the adapter,
 * and hides the overlay. The current page survives recreation through saved instance state and
 * through a preference written when the view is destroyed.
 */
package sk.melverio.ilive.mypower.quotes;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.Quote;
import sk.melverio.ilive.mypower.MyPowerFragment;
import sk.melverio.ilive.mypower.MyPowerView;
import sk.melverio.ilive.settings.AppSettings;

public class MyPowerQuotesFragment extends Fragment implements MyPowerFragment, QuotesAdapter.PopupListener, PopupMenu.OnMenuItemClickListener {

    View rootView;
    /**
     * Assigned in initViews from onActivityCreated; the async methods show it before their delay
     * and the Now methods hide it again.
     */
    RelativeLayout progressBar;

    private HorizontalInfiniteCycleViewPager viewPager;
    private QuotesAdapter adapter;

    public MyPowerQuotesFragment() {
    }

    /**
     * A refresh request from the host opens the dialog in add mode, because a null quote selects
     * adding.
     */
    @Override
    public void refresh() {
        showQuoteDialog(null);
    }

    /**
     * The page index is captured before the delay so deleteQuoteNow can return near the same spot.
     * The application context is taken now because getContext() returns null once the fragment is
     * detached.
     */
    private void deleteQuoteAsync(final Quote quote) {
        final int position = adapter.getItemPosition(quote);
        progressBar.setVisibility(View.VISIBLE);
        final Context appContext = getContext().getApplicationContext();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // No view means the pager and overlay are gone, so only the database change is
                // made and nothing is redrawn.
                if (getView() == null) {
                    DatabaseHelper.deleteQuoteById(appContext, quote.id);
                    return;
                }
                deleteQuoteNow(quote, position);
            }
        }, 300);

    }

    /**
     * Acts on the pager's real item, the same page the popup menu was allowed to open on.
     */
    private void confirmDeleteQuote() {
        final Quote quoteForDelete = adapter.getQuote(viewPager.getRealItem());

        // Padding placeholders carry order Integer.MAX_VALUE and are not stored rows, so there is
        // nothing to delete.
        if (quoteForDelete.order == Integer.MAX_VALUE) {
            //cannot delete empty quote
            return;
        }

        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mypower_quotes_deletedialog_title), quoteForDelete.text, new Runnable() {
            @Override
            public void run() {
                onDeleteConfirmed(quoteForDelete);
            }
        });
    }

    /**
     * Id 0 marks a placeholder, so the edit is dropped. Otherwise the text is changed on the same
     * Quote object and it is flagged changed before the delayed save. The page index is taken
     * first so saveQuoteNow can jump back without animation.
     */
    private void applyQuoteEdit(String editTextValue, Quote quote) {

        if(quote.id == 0){
            return;
        }

        final int position = adapter.getItemPosition(quote);
        quote.text = editTextValue;
        quote.changed = true;

        progressBar.setVisibility(View.VISIBLE);
        final Context appContext = getContext().getApplicationContext();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    DatabaseHelper.updateQuote(appContext, quote);
                    return;
                }
                saveQuoteNow(quote, position);
            }
        }, 300);

    }

    /**
     * Uses the same placeholder guard as delete, then opens the dialog in edit mode prefilled with
     * the quote's text.
     */
    private void editCurrentQuote() {
        Quote quote = adapter.getQuote(viewPager.getRealItem());

        if (quote.order == Integer.MAX_VALUE) {
            //cannot add or edit empty quote
            return;
        }

        showQuoteDialog(quote);

    }

    /**
     * Setting the adapter to null and back makes the pager drop and rebuild every page from the
     * reloaded list.
     */
    private void addQuoteNow(String newQuoteText) {
        DatabaseHelper.addQuote(getContext(), newQuoteText);
        viewPager.setAdapter(null);
        adapter.reloadQuotes();
        viewPager.setAdapter(adapter);
        updateSubtitle();

        // Example: with 2 real quotes the list is [q1, q2, placeholder] and initialCount is 2, so
        // index 1 is shown; with 5 real quotes there is no padding and getCount() - 1 selects
        // index 4.
        if(adapter.getInitialCount() < 3){
            //je pridaný iba jeden alebo dva citaty, ktoré sú doplnené prázdnymi, presunem sa na ten novoprídaný
            viewPager.setCurrentItem(adapter.getInitialCount() -1, false);
        } else {
            //pri troch a viac položkách vytiahnem ako poslednú
            viewPager.setCurrentItem(adapter.getCount() - 1, false);
        }

        progressBar.setVisibility(View.GONE);
    }

    /**
     * After the reload, the old index holds the quote that followed the deleted one. For example,
     * deleting index 1 of [a, b, c] leaves [a, c, placeholder] and index 1 shows c.
     */
    private void deleteQuoteNow(Quote quote, int position) {
        DatabaseHelper.deleteQuoteById(getContext(), quote.id);
        viewPager.setAdapter(null);
        adapter.reloadQuotes();
        viewPager.setAdapter(adapter);
        updateSubtitle();
        viewPager.setCurrentItem(position);
        progressBar.setVisibility(View.GONE);
    }

    private void onDeleteConfirmed(Quote quote) {
        deleteQuoteAsync(quote);
    }

    /**
     * An edit leaves the number of real quotes unchanged, so the subtitle is not recomputed; the
     * pager jumps back to the edited page without animation.
     */
    private void saveQuoteNow(Quote quote, int position) {
        DatabaseHelper.updateQuote(getContext(), quote);
        viewPager.setAdapter(null);
        adapter.reloadQuotes();
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position, false);
        progressBar.setVisibility(View.GONE);
    }

    private void onLoadDefaultConfirmed() {
        loadDefaultQuotesAsync();
    }

    /**
     * Unlike add and delete, no page is selected after the rebuild.
     */
    private void loadDefaultQuotesNow() {
        DatabaseHelper.loadDefaultQuotes(getContext());
        viewPager.setAdapter(null);
        adapter.reloadQuotes();
        viewPager.setAdapter(adapter);
        updateSubtitle();
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The Runnable handed to the dialog is what starts the delayed load.
     */
    private void confirmLoadDefaultQuotes() {

        DialogHelper.showConfirmDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mypower_quotes_loaddefaultdialog_title), getString(R.string.activity_mypower_quotes_loaddefaultdialog_msg), new Runnable() {
            @Override
            public void run() {
                onLoadDefaultConfirmed();
            }
        });

    }

    private void loadDefaultQuotesAsync() {
        progressBar.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDefaultQuotesNow();
            }
        }, 300);

    }


    /**
     * Only callback b does work: each time it is called, it recomputes the subtitle counter from
     * getRealItem.
     */
    private void setupPageTransformListener() {
        viewPager.setOnInfiniteCyclePageTransformListener(new OnInfiniteCyclePageTransformListener() {
            @Override
            public void a(final View view, final float position) {
            }

            @Override
            public void b(final View view, final float position) {
                updateSubtitle();
            }
        });
    }

    /**
     * The counter shows only while the real item is a stored quote. Example: with 2 quotes padded
     * to 3 pages, real item 1 gives "(2 / 2)" and real item 2, a placeholder, gets the bare title.
     * With no quotes, initialCount is 0 and the bare title is always used.
     */
    private void updateSubtitle(){
        if(adapter.getInitialCount() > 0 && viewPager.getRealItem() < adapter.getInitialCount()){
            ((MyPowerView) getActivity()).setSubtitle(getString(R.string.activity_mypower_subtitle_quotes) + " (" + (viewPager.getRealItem() + 1) + " / " + adapter.getInitialCount() + ")");
        } else {
            ((MyPowerView) getActivity()).setSubtitle(getString(R.string.activity_mypower_subtitle_quotes));
        }
    }

    /**
     * Follows the same delayed pattern as delete; if the view is gone by then, the typed text is
     * still saved through the application context.
     */
    private void addQuoteAsync(final String newQuoteText) {
        progressBar.setVisibility(View.VISIBLE);
        final Context appContext = getContext().getApplicationContext();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    DatabaseHelper.addQuote(appContext, newQuoteText);
                    return;
                }
                addQuoteNow(newQuoteText);
            }
        }, 300);

    }

    /**
     * A null quote means add mode: no prefilled text, plus the add title and add button label.
     * With a quote, its text is prefilled and the save label is used.
     */
    private void showQuoteDialog(Quote quote) {
        String editTextValue = null;

        if (quote != null) {
            editTextValue = quote.text;
        }

        final Quote quote_fin = quote;
        final String editTextValueFinal = editTextValue;

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AppSettings.popupThemeResId);
        builder.setTitle(editTextValue == null ? R.string.activity_mypower_quotes_adddialog_title : R.string.activity_mypower_quotes_adddialog_edit_title);
        LayoutInflater li = getActivity().getLayoutInflater();
        View view = li.inflate(R.layout.dialog_quote_add, null);

        builder.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.edDialogAddQuoteText);

        if (editTextValue != null) {
            editText.setText(editTextValue);
        }

        Resources res = getActivity().getResources();
        builder.setPositiveButton(res.getString(quote == null ? R.string.bt_add : R.string.bt_save),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // The mode is chosen by whether prefilled text existed, so the click
                        // routes the EditText's current content to either addQuoteAsync or
                        // applyQuoteEdit.
                        if (editTextValueFinal == null) {
                            //adding
                            addQuoteAsync(editText.getText().toString());
                        } else {
                            //editing
                            applyQuoteEdit(editText.getText().toString(), quote_fin);
                        }

                    }
                }

        )
        ;
        builder.setNegativeButton(getActivity().getResources().getString(R.string.bt_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //cancel
            }
        });

        // The dialog is created before it is shown so its window can be told to keep the soft
        // keyboard hidden when it opens.
        final Dialog dialog = builder.create();
        dialog.getWindow().

                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        dialog.show();
    }

    /**
     * Called from onActivityCreated, after onCreateView has supplied the view, to find the
     * progress overlay used by every async operation.
     */
    private void initViews() {
        rootView = getView();

        if (rootView != null) {
            progressBar = (RelativeLayout) rootView.findViewById(R.id.rlProgressBar);
        }

    }

    /**
     * Entries come from popupmenu_edit_delete, and their clicks return to onMenuItemClick on this
     * fragment.
     */
    public void showPopupMenu(View view) {

        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();

    }

    /**
     * Each page reports its own adapter position. The menu opens only for the real item, because
     * edit and delete both act on getRealItem(); a tap on a neighbouring page is therefore
     * ignored.
     */
    @Override
    public void onPopupMenuClick(View view, int position) {
        switch (view.getId()) {
            case R.id.ivPopUpMenu:

                if (position == viewPager.getRealItem()) {
                    showPopupMenu(view);
                }
                break;
        }

    }

    /**
     * Returns true for the two handled entries so the click counts as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                editCurrentQuote();
                return true;

            case R.id.popupmenu_delete:
                confirmDeleteQuote();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void selectItem(int adapterPosition) {
    }



    /**
     * next is the zero-based number of the match to jump to, so 0 finds the first hit and higher
     * values continue the search. When nothing is found, the message differs for a first search
     * and a continued one, and the find-next control is hidden.
     */
    @Override
    public void find(String searchText, int next) {

        int position = adapter.findQuotePosition(searchText, next);

        if (position > -1) {
            viewPager.setCurrentItem(position);
            ((MyPowerView) getActivity()).setFindNextVisible(true);
        } else {
            System.out.println(next);
            String message = next == 0 ? String.format(getString(R.string.activity_mypower_quotes_searchdialoginfo_message), searchText) : String.format(getString(R.string.activity_mypower_quotes_searchdialoginfo_next_message), searchText);
            DialogHelper.showInfoDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mypower_quotes_searchdialoginfo_title), message );
            ((MyPowerView) getActivity()).setFindNextVisible(false);
        }

    }

    /**
     * Reloads from the database and notifies the pager, without the null adapter swap used
     * elsewhere.
     */
    @Override
    public void clearFilter() {
        adapter.reloadQuotes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void resetPosition() {
    }



    @Override
    public void loadDefaults() {
        confirmLoadDefaultQuotes();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_power_quotes, container, false);
    }

    /**
     * The adapter loads quotes in its constructor, so the subtitle can be computed at once. The
     * start page comes from saved state after recreation, otherwise from the preference written in
     * onDestroyView, defaulting to 0.
     */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new QuotesAdapter(getContext(), this);

        viewPager = (HorizontalInfiniteCycleViewPager) view.findViewById(R.id.hicvpMyPowerQuotes);
        viewPager.setAdapter(adapter);
        updateSubtitle();
        viewPager.setCurrentItem(savedInstanceState != null ? savedInstanceState.getInt("selected_position") : AppSettings.getIntPreference(getContext(), "quote_current_index", 0));

    }

    /**
     * Runs after onViewCreated, so initViews finds the inflated view and the transform listener is
     * attached to an existing pager.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        int selectedPosition = 0;

        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt("selected_position", 0);
        }

        initViews();
        setupPageTransformListener();

    }

    /**
     * Stores the real item index that onViewCreated reads back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_position", viewPager.getRealItem());

    }

    /**
     * Persists the current index so a new fragment without saved state opens on the same quote.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppSettings.saveIntPreference(getContext(), "quote_current_index", viewPager.getRealItem());
    }
}
