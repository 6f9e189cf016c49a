package sk.melverio.ilive.mysafety.tips;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialogs.DialogHelper;
import app.recycler.ItemTouchCallback;
import sk.melverio.ilive.R;
import sk.melverio.ilive.mysafety.MySafetyHost;
import sk.melverio.ilive.mysafety.PatternListener;

/**
 * Vypisovanie zoznamu tipov
 *
 */
public class TipsFragment extends Fragment implements PatternListener, TipsAdapter.OnTipActionListener, PopupMenu.OnMenuItemClickListener {
    private TipsViewModel viewModel;
    private View rootView;
    private RecyclerView recyclerView;
    private TipsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Potvrdenie zmazania tipu
     */
    private void showDeleteConfirm() {
        DialogHelper.showDeleteDialog(((AppCompatActivity) getActivity()),
                getString(R.string.activity_mysafety_tips_deletedialog_title),
                getString(R.string.activity_mysafety_tips_deletedialog_message),
                () -> deleteSelectedTip());
    }

    /**
     * Zmazanie tipu na vybranej pozicii v Cursore
     */
    private void deleteSelectedTip() {
        // A null selection is passed through, and deleteTip returns without doing anything.
        viewModel.deleteTip(viewModel.getSelectedPosition());
    }

    /**
     * Rollovanie zoznamu na zadanu poziciu
     * @param position Zadana pozicia
     */
    private void scrollToPosition(int position) {
        layoutManager.scrollToPosition(position);
    }

    /**
     * Nastavnie observera na zmeny v ViewModeli
     */
    private void observeViewModel() {

        /** Sleduje spravy z ViewModelu */
        Observer onMessageChanged = new Observer<String>() {
            @Override
            public void onChanged(final String message) {
                // An empty string is the reset value that emitMessage publishes after a dialog
                // closes, so it must not open another dialog.
                if (!(message == null || message.equals(""))) {
                    // LiveData hands its last value to every newly started observer. Resetting the
                    // message to "" in the dialog action keeps the same dialog from showing again.
                    Runnable emitRunnable = new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null) {
                                viewModel.emitMessage();
                            }
                        }
                    };

                    // ak obsahuje znaky ; tak rozdeli
                    String[] arr = message.split(";");
                    if (arr[0].equals("W") && arr.length >= 3) {
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), arr[1], arr[2], emitRunnable);
                    } else if (arr[0].equals("I") && arr.length >= 3) {
                        DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), arr[1], arr[2], emitRunnable);
                    } else if (arr[0].equals("H") && arr.length >= 3) {
                        DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), arr[1], arr[2], emitRunnable);
                    }
                }
            }
        };

        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), onMessageChanged);

        /** Sleduje zmeny v prijati dat v ViewModeli */
        Observer onDataLoadedChanged = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loaded) {
                onDataChanged();
            }
        };
        viewModel.getDataLoadedLiveData().observe(getViewLifecycleOwner(), onDataLoadedChanged);

        /** Vybratie tipu pri vyhladavani */
        Observer onTipSelected = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer position) {
                TipsFragment.this.onTipSelected(position);
            }
        };
        viewModel.getSelectedPositionLiveData().observe(getViewLifecycleOwner(), onTipSelected);

        /** Vymazanie jedneho tipu */
        Observer onTipDeleted = new Observer<Integer>() {
            @Override
            public void onChanged(final Integer position) {
                adapter.notifyItemRemoved(position);
            }
        };
        viewModel.getDeletedLiveData().observe(getViewLifecycleOwner(), onTipDeleted);

        /** Obnovenie cursora */
        Observer onRefreshDone = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loaded) {
                // After a refresh the last index is passed, so the list scrolls to the end. With 5
                // tips that is 4; with none it is -1.
                TipsFragment.this.onTipDeleted(viewModel.getTipCount() - 1);
            }
        };
        viewModel.getRefreshDoneLiveData().observe(getViewLifecycleOwner(), onRefreshDone);

    }

    /**
     * Vybratie tipu
     * @param position Zadana pozicia v zozname
     */
    private void onTipSelected(int position) {
        adapter.notifyItemChanged(position);
    }

    /**
     * Aktualizuje polozku na zadanej pozicii a po chvili na nu posunie zoznam
     * @param position Pozicia v zozname
     */
    private void onTipDeleted(int position) {
        adapter.notifyItemInserted(position);
        // The scroll runs 100 ms later on the Looper of the calling thread, not in the same pass
        // as the adapter call.
        new Handler().postDelayed(() -> scrollToPosition(position), 100);
    }

    /**
     * Reakcia na zmenu v datach - aktualizuj recyclerview
     */
    private void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Inicializacia view komponentov
     */
    private void initViews() {
        rootView = getView();
        if (rootView != null) {
            recyclerView = rootView.findViewById(R.id.rvMySafetyTipsRecyclerView);
            // progressbar na zobrazenie pocas nahravania dat
            RelativeLayout rlProgressBar = rootView.findViewById(R.id.rlProgressBar);
        }
    }

    /**
     * Zobrazi sa menu pri kliknuti na tri bodky pri polozke v zozname
     * @param v Kliknuta polozka
     */
    public void showPopupMenu(View v) {
        // Vytvorenie popup menu
        PopupMenu popup = new PopupMenu(getContext(), v);
        // Priradi listener na kliky nad hlavnym menu
        popup.setOnMenuItemClickListener(this);

        // Inflate (Zobrazenie) menu do view-c-ka
        popup.inflate(R.menu.popupmenu_edit_delete);
        // Volanie menu
        popup.show();
    }

    /**
     * Akcia na kliknutie ikony tri bodiek alebo karty tipu
     * @param v Klikne view
     * @param position Pozicia recyclerview
     */
    @Override
    public void onTipAction(View v, int position) {
        if (v.getId() == R.id.ivPopUpMenu) {
            // The position is stored before the menu opens, because onMenuItemClick and
            // deleteSelectedTip read it back later.
            viewModel.setSelectedPosition(position);
            showPopupMenu(v);
        } else if (v.getId() == R.id.cvItemTipCard) {
            Intent intent = new Intent(getActivity(), TipsDetailActivity.class);
            intent.putExtra("tips_record", viewModel.getTip(position));
            intent.putExtra("tips_position", position);
            ActivityOptionsCompat options;
                options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                        new Pair<>(v,
                                "transition:CONTENT"));

            // Started through the host activity, so request code 200 is delivered to the
            // activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult (intent, 200,
                        options.toBundle());
        }
    }

    /**
     * Akcia na vyhladavanie
     * @param patternString Vzor vyhladavania
     * @param startPosition Start alebo nasledovne vyhladanie
     */
    @Override
    public void search(String patternString, int startPosition) {
        int foundPosition = viewModel.findTipPosition(patternString, startPosition);
        // findTipPosition returns -1 when there is no match.
        if (foundPosition > -1) {
            // nasiel - da focus na neho
            recyclerView.scrollToPosition(foundPosition);
            // This reloads the cursor and publishes the position to the onTipSelected observer.
            viewModel.selectPosition(foundPosition);
            // povoli zobrazenie next
            ((MySafetyHost) getActivity()).setFindNextEnabled(true);
        } else {
            // zobraz dialog - nenasiel nic
            String patternMessage;
            // startPosition 0 means a new search. Any other value is "find next", which uses a
            // different message.
            if (startPosition == 0) {
                patternMessage = String.format(getString(R.string.activity_mysafety_tips_searchdialoginfo_message), patternString);
            } else {
                patternMessage = String.format(getString(R.string.activity_mysafety_tips_searchdialoginfo_next_message), patternString);
            }
            DialogHelper.showInfoDialog(((AppCompatActivity) getActivity()),
                    getString(R.string.activity_mysafety_tips_searchdialoginfo_title), patternMessage);
            // znepristupnit zobrazenie next
            ((MySafetyHost) getActivity()).setFindNextEnabled(false);
        }
    }

    @Override
    public void addItem() {
        Intent intent = new Intent(getActivity(), TipsAddActivity.class);
        // Add and edit share request code 210, so the code alone does not tell them apart.
        getActivity().startActivityForResult (intent, 210);
    }

    @Override
    public void reload() {
        viewModel.refresh();
    }

    @Override
    public void updateItem(int position) {
        viewModel.selectPosition(position);
    }

    @Override
    public void loadDefaults() {
    }

    /**
     * Spusti sa po vytvorene aktivity
     * @param savedInstanceState Zasobnik obsahu premennych view
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inicializacia view komponentov
        initViews();
        // Instanciuje ViewModel
        viewModel = ViewModelProviders.of(this).get(TipsViewModel.class);
        // Nastavuje aktualizaciu UI podla zmien v ViewModeli
        observeViewModel();
        // naladuje zoznam
        layoutManager = new LinearLayoutManager(getContext());
        // recyclerView is set only when initViews found a root view. Without one, this line
        // throws.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TipsAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);
        // spracovanie dotykovych gest nad polozkami
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Vytvori lyt a vrati View komponent.
     * @param inflater Inflater na vytvorenie viewu
     * @param container Kontajner
     * @param savedInstanceState Zasobnik premennych formulara
     * @return View komponent
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_my_safety_tips, container, false);
    }

    /**
     * Spracovanie kliknuti na polozky v popupmenu - moznosti menu i zoznamu
     * @param item Kliknuta polozka menu
     * @return Ak zachyti return true
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.popupmenu_edit:
                Intent intentEdit = new Intent(getActivity(), TipsAddActivity.class);
                // intValue() throws if no selection is stored. This relies on onTipAction setting
                // it before the popup opens.
                intentEdit.putExtra("tips_record", viewModel.getTip(viewModel.getSelectedPosition().intValue()));
                intentEdit.putExtra("tips_position", viewModel.getSelectedPosition());
                getActivity().startActivityForResult (intentEdit, 210);
                return true;
            case R.id.popupmenu_delete:
                showDeleteConfirm();
                return true;
        }
        // Unhandled items return false so the popup keeps its default handling.
        return false;
    }

}
