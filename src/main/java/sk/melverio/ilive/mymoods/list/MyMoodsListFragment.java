/*
 * Hosts the mood timeline: it wires a fast-scroll RecyclerView to MoodTimelineAdapter and
 * MyMoodsViewModel, and turns view-model LiveData events into adapter notifications and dialogs.
 * Changes flow one way: chart-side callbacks and row menu actions call into the view model, which
 * requeries its cursor and then posts a full refresh, a changed, removed or inserted position, or
 * a message string that this fragment renders. A row menu stores the tapped position in the view
 * model, and the edit and delete actions read it back later. Bulk deletes are confirmed first,
 * then run after a progress overlay is shown.
 */
package sk.melverio.ilive.mymoods.list;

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
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datetime.DateUtils;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.mymoods.ChartsListener;
import sk.melverio.ilive.mymoods.MyMoodAddActivity;
import sk.melverio.utils.fastscroll.FastScrollDelegate;
import sk.melverio.utils.fastscroll.FastScrollRecyclerView;
import sk.melverio.utils.color.ColorResolver;

public class MyMoodsListFragment extends Fragment implements MoodTimelineAdapter.OnItemClickListener, ChartsListener, PopupMenu.OnMenuItemClickListener
{
    private View rootView;
    private MoodTimelineAdapter adapter;
    private RelativeLayout progressLayout;
    private MyMoodsViewModel viewModel;
    private RecyclerView.LayoutManager layoutManager;
    private FastScrollRecyclerView recyclerView;   

    /**
     * Works only once the fragment view exists; before that getView is null and neither field is
     * set.
     */
    private void findViews()
    {
        rootView = getView();
        if(rootView!=null)
        {
            recyclerView = rootView.findViewById(R.id.rvMyMoodsListRecyclerView);
            progressLayout = rootView.findViewById(R.id.rlProgressBar);
        }
    }

    private void setupFastScroll()
    {
        FastScrollDelegate.ScrollListener scrollListener = new FastScrollDelegate.ScrollListener()
        {
            @Override
            public void onScroll(View view, FastScrollDelegate fastScrollDelegate, int offset, int range, float per)
            {
                // Converts the scroll fraction to a row index, e.g. per 0.25 with 80 records gives
                // 20, while per 1.0 gives 80, which getLabelAt clamps to its last label.
                int position = (int) (per * viewModel.getCount());
                String sectionText = adapter.getLabelAt(position);
                fastScrollDelegate.setBubbleText(sectionText);
            }

            @Override
            public void onScrollStart(View view, FastScrollDelegate fastScrollDelegate)
            {
            }

            @Override
            public void onScrollEnd(View view, FastScrollDelegate fastScrollDelegate)
            {
            }
        };
        FastScrollDelegate fastScrollDelegate = recyclerView.getFastScrollDelegate();
        FastScrollDelegate.ScrollStyle.ScrollStyleBuilder builder = new FastScrollDelegate.ScrollStyle.ScrollStyleBuilder(recyclerView.getFastScrollDelegate());
        builder.setThumbWidth(20);
        int color = ColorResolver.resolveColor(getContext(), R.attr.colorPrimary);
        builder.setThumbColor(color);
        fastScrollDelegate.setStyle(builder.build());
        recyclerView.getFastScrollDelegate().setAlwaysVisible(true);
        recyclerView.getFastScrollDelegate().setMinMaxPadding(30, 48);
        recyclerView.getFastScrollDelegate().setScrollListener(scrollListener);
    }

    private void observeViewModel()
    {
        Observer<String> messageObserver = new Observer<String>()
        {
            @Override
            public void onChanged(final String s)
            {
                // Null or empty means no pending message. clearMessage sets the empty string after
                // a dialog action, so LiveData does not hand the same message again to a later
                // observer.
                if(s==null || s.equals(""))
                    return;
                Runnable doAfterActionCompleted = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(viewModel!=null)
                        {
                            viewModel.clearMessage();
                        }
                    }
                };

                String[] parts = s.split(";");
                if(parts[0].equals("W") && parts.length>=3)
                {
                    DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], doAfterActionCompleted);
                }
                else if(parts[0].equals("I") && parts.length>=3)
                {
                    DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], doAfterActionCompleted);
                }
                else if(parts[0].equals("H") && parts.length>=3)
                {
                    DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], doAfterActionCompleted);
                }
            }
        };
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), messageObserver);

        Observer<Boolean> refreshObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean b)
            {
                // The Boolean carries no meaning; any emission rebinds every row.
                refreshAdapter();
            }
        };
        viewModel.getRefreshLiveData().observe(getViewLifecycleOwner(), refreshObserver);

        Observer<Integer> changedObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                notifyItemChanged(integer);
            }
        };
        viewModel.getChangedItemLiveData().observe(getViewLifecycleOwner(), changedObserver);

        Observer<Integer> removedObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer integer)
            {
                adapter.notifyItemRemoved(integer);
            }
        };
        viewModel.getRemovedItemLiveData().observe(getViewLifecycleOwner(), removedObserver);

        Observer<Boolean> insertedObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean b)
            {
                // Insertions are reported at position 0 to match the cursor's descending _id order
                // in the view model.
                showInsertedRecord(0);
            }
        };
        viewModel.getInsertedLiveData().observe(getViewLifecycleOwner(), insertedObserver);
    }

    private void refreshAdapter()
    {
        adapter.notifyDataSetChanged();
    }

    private void notifyItemChanged(int position)
    {
        adapter.notifyItemChanged(position);
    }

    private void showInsertedRecord(int position)
    {
        adapter.notifyItemInserted(position);
        layoutManager.scrollToPosition(0); // always newest record
    }

    @Override
    public void onRecordAdded()
    {
        // Chart-side callbacks are forwarded to the view model, which requeries and answers
        // through the LiveData observed above.
        viewModel.notifyRecordAdded();
    }

    @Override
    public void onRecordChanged(int position)
    {
        viewModel.notifyRecordChanged(position);
    }

    @Override
    public void onReloadRequested()
    {
        // true asks for a full refresh once the cursor has been requeried.
        viewModel.reloadCursor(true);
    }

    @Override
    public void onDeleteOlderThan(long timestamp)
    {
        confirmDeleteOlderThan(timestamp);
    }

    @Override
    public void onDeleteAllRequested()
    {
        confirmDeleteAll();
    }

    /**
     * The period belongs to the charts; nothing to do in the list.
     */
    @Override
    public void onPeriodSelected(int period)
    {
    }

    /**
     * The year belongs to the calendar; nothing to do in the list.
     */
    @Override
    public void onYearSelected(int year)
    {
    }

    /**
     * Runs inside the delayed task; the view model requeries and posts a full refresh before the
     * overlay is hidden.
     */
    private void deleteOlderThanAndHide(long timestamp)
    {
        viewModel.deleteOlderThan(timestamp);
        progressLayout.setVisibility(View.GONE);
    }

    private void deleteOlderThanWithProgress(long timestamp)
    {
        // Shows the overlay first and defers the delete by 100 ms on this thread's handler, giving
        // the overlay a chance to be drawn before the work runs.
        progressLayout.setVisibility(View.VISIBLE);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                deleteOlderThanAndHide(timestamp);
            }
        }, 100);
    }

    private void deleteAllAndHideProgress()
    {
        viewModel.deleteAllRecords();
        progressLayout.setVisibility(View.GONE);
    }

    private void deleteAllWithProgress()
    {
        // Same overlay-then-delete sequence as deleteOlderThanWithProgress, applied to all
        // records.
        progressLayout.setVisibility(View.VISIBLE);
        Handler h = new Handler();
        h.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                deleteAllAndHideProgress();
            }
        }, 100);
    }

    private void deleteAllAndReload()
    {
        // deleteAllRecords already requeries with a full refresh, so no separate reload is needed
        // here.
        deleteAllWithProgress();
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // Only the popup-menu button is handled. The position is stored in the view model so the
        // menu and its confirmation dialog can read it after this call returns.
        switch(view.getId())
        {
            case R.id.ivPopUpMenu:
                viewModel.setSelectedPosition(position);
                showPopupMenu(view);
                break;
        }
    }

    public void showPopupMenu(View v)
    {
        PopupMenu popup = new PopupMenu(getContext(), v);
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.popupmenu_delete:
                DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                        getString(R.string.activity_mymoods_delete_record_dialog_title),
                        getString(R.string.activity_mymoods_delete_record_dialog_message),
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The position is read when the user confirms, not when the menu
                                // opened; deleteRecord ignores a null position.
                                viewModel.deleteRecord(viewModel.getSelectedPosition());
                            }
                        });
                return true;

            case R.id.popupmenu_edit:
                openEditRecord(viewModel.getSelectedPosition());
                return true;
        }
        return false;
    }

    private void confirmDeleteOlderThan(final long timestamp)
    {
        // The cutoff date is formatted into the localized message so the user sees which records
        // go.
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mymoods_delete_dialog_title),
                String.format(getString(R.string.activity_mymoods_delete_dialog_message_older_than), DateUtils.formatDateLocalized(timestamp)),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deleteOlderThanWithProgress(timestamp);
                    }
                });
    }

    private void confirmDeleteAll()
    {
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(),
                getString(R.string.activity_mymoods_delete_dialog_title),
                getString(R.string.activity_mymoods_delete_dialog_message_all),
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deleteAllAndReload();
                    }
                });
    }

    private void openEditRecord(Integer selectedPosition)
    {
        // A null position means no row is selected, so nothing opens.
        if(selectedPosition==null)
            return;

        MoodRecord moodRecord = viewModel.getRecord(selectedPosition);
        viewModel.clearSelection();

        // Passes edit mode, the record id and its list position to MyMoodAddActivity. The result
        // is delivered to the host activity with request code 200, not to this fragment.
        Intent intent = new Intent(getActivity(), MyMoodAddActivity.class);
        intent.putExtra("intent_edit_mode", true);
        intent.putExtra("intent_edit_record_id", moodRecord.id);
        intent.putExtra("intent_edit_record_position", selectedPosition);
        getActivity().startActivityForResult(intent, 200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // Order matters: findViews needs the view from onCreateView, the fast scroller needs
        // recyclerView, and the adapter is built after the view model it reads from. The
        // fast-scroll listener touches the adapter only while scrolling, so it can be set up
        // before the adapter exists.
        super.onActivityCreated(savedInstanceState);
        findViews();
        // Scoped to this fragment, so the cursor lives as long as this fragment's view model and
        // is closed in onCleared.
        viewModel = ViewModelProviders.of(this).get(MyMoodsViewModel.class);
        observeViewModel();
        setupFastScroll();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MoodTimelineAdapter(getActivity(), this, viewModel);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_my_moods_list, container, false);
    }

}
