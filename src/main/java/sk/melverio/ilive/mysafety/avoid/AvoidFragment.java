/*
 * List screen for Avoid records inside a MySafetyHost, driven by an AvoidViewModel that the
 * adapter also reads from. onActivityCreated connects the RecyclerView, the adapter and an
 * ItemTouchHelper, then the fragment reacts to the view model's LiveData: message strings become
 * dialogs, and data and item events become adapter notifications. Tapping a row opens
 * AvoidDetailActivity. The popup menu opens AvoidAddActivity or a delete confirmation, and both
 * use the view model's pending position. Activities are started from the host activity, so their
 * results arrive in the host's onActivityResult rather than in this fragment.
 */
package sk.melverio.ilive.mysafety.avoid;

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

public class AvoidFragment extends Fragment implements PatternListener, AvoidAdapter.AvoidItemListener, PopupMenu.OnMenuItemClickListener
{
    private View rootView;
    private RecyclerView recyclerView;
    private AvoidAdapter adapter;

    private RecyclerView.LayoutManager layoutManager;

    private RelativeLayout progressLayout;

    private AvoidViewModel viewModel;

    private ItemTouchHelper itemTouchHelper;






    private void confirmDelete()
    {
       // Deletion acts on the pending position stored when the row's popup menu was opened.
       DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mysafety_avoid_deletedialog_title), getString(R.string.activity_mysafety_avoid_deletedialog_message), () -> deleteSelected());
    }

    private void deleteSelected()
    {
        viewModel.deleteItem(viewModel.getPendingPosition());
    }


    /**
     * Loading defaults goes through the progress overlay; the view model work runs in hideProgress
     * after a short delay.
     */
    private void loadDefaultsNow()
    {
        showProgressAndLoad();
    }

    private void scrollTo(int position)
    {
        layoutManager.scrollToPosition(position);
    }

    private void hideProgress()
    {
       // viewModel.clearAll runs first, and the progress overlay is hidden after it returns.
       viewModel.clearAll();
       progressLayout.setVisibility(View.GONE);
    }

    private void showProgressAndLoad()
    {
       progressLayout.setVisibility(View.VISIBLE);

       // The main-thread Handler runs hideProgress 100 ms later, so the overlay has a chance to be
       // drawn before clearAll runs on the same thread.
       new Handler().postDelayed(() -> hideProgress(), 100);
    }

    private void confirmLoadDefaults()
    {
        // The delete-style confirmation dialog is reused here, with loadDefaultsNow as its action.
        DialogHelper.showDeleteDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mysafety_avoid_loaddefaultdialog_title), getString(R.string.activity_mysafety_avoid_loaddefaultdialog_message), () -> loadDefaultsNow());
    }


    private void observeViewModel()
    {
        Observer<String> messageObserver = new Observer<String>()
        {
            @Override
            public void onChanged(String message)
            {
                // Null and empty messages are ignored. Example: "W;Title;Body" shows a warning
                // dialog with Title and Body. "I;Only" has two parts and shows nothing, and so
                // does "W;T;", because split drops the trailing empty string. An unknown type
                // letter shows nothing, and text after a third ';' is dropped. When a shown dialog
                // is dismissed, clearMessage is called.
                if (message != null)
                {
                    if (!message.equals(""))
                    {
                        Runnable onDismiss = new Runnable()
                            {
                            @Override
                            public void run()
                            {
                                if (viewModel != null)
                                {
                                    viewModel.clearMessage();
                                }
                            }
                             };

                        // message format: type;title;text
                        String[] parts = message.split(";");

                        if (parts[0].equals("W"))
                        {
                            if (parts.length >= 3)
                            {
                                DialogHelper.showWarningDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], onDismiss);
                            }
                        }
                        else    if (parts[0].equals("I"))
                        {
                            if (parts.length >= 3)
                            {
                                DialogHelper.showInfoDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], onDismiss);
                            }
                        }
                        else    if (parts[0].equals("H"))
                        {
                            if (parts.length >= 3)
                            {
                                DialogHelper.showHelpDialogWithAction((AppCompatActivity) getActivity(), parts[1], parts[2], onDismiss);
                            }
                        }
                    }
                }
            }
        };

        // Each observer is bound to this fragment's view lifecycle and stops receiving updates when the
        // fragment's view is destroyed.
        viewModel.getMessage().observe(getViewLifecycleOwner(), messageObserver);

        Observer<Boolean> dataChangedObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean somethingChanged)
            {
                // The Boolean value is ignored; every change leads to a full notifyDataSetChanged.
                onDataChanged();
            }
        };

        viewModel.getDataChanged().observe(getViewLifecycleOwner(), dataChangedObserver);

        Observer<Integer> itemSelectedObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer position)
            {
                // An itemSelected event reaches onItemInserted, which calls notifyItemChanged and
                // so rebinds only that row.
                onItemInserted(position);
            }
        };


        viewModel.getItemSelected().observe(getViewLifecycleOwner(), itemSelectedObserver);

        Observer<Integer> itemDeletedObserver = new Observer<Integer>()
        {
            @Override
            public void onChanged(Integer position)
            {
              adapter.notifyItemRemoved(position);

            }
        };


        viewModel.getItemDeleted().observe(getViewLifecycleOwner(), itemDeletedObserver);


        Observer<Boolean> itemChangedObserver = new Observer<Boolean>()
        {
            @Override
            public void onChanged(Boolean position)
            {
                // The Boolean is ignored. A finishRequested event treats the last index as new.
                // Example: with a count of 5 it notifies an insertion at 4 and scrolls to 4.
                onItemChanged(viewModel.getCount() - 1);

            }
        };

        viewModel.getFinishRequested().observe(getViewLifecycleOwner(), itemChangedObserver);
    }

    private void onItemInserted(int position)
    {
        adapter.notifyItemChanged(position);
    }

    private void onItemChanged(int position)
    {
        adapter.notifyItemInserted(position);
        // Scrolling is posted 100 ms later, so the RecyclerView can lay out the inserted row
        // first.
        new Handler().postDelayed(() -> scrollTo(position), 100);

    }

    private void onDataChanged()
    {
        adapter.notifyDataSetChanged();
    }





    private void bindViews()
    {
        // getView returns the view created in onCreateView. onActivityCreated runs after that, so
        // both views are found there.
        rootView = this.getView();
        if (rootView != null)
        {
            recyclerView = (RecyclerView) rootView.findViewById(R.id.rvMySafetyAvoidRecyclerView);
            progressLayout = (RelativeLayout) rootView.findViewById(R.id.rlProgressBar);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);


        bindViews();

        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // comes back after a configuration change.
        viewModel = ViewModelProviders.of(this).get(AvoidViewModel.class);


        // Observing uses getViewLifecycleOwner, which is valid here because the view already
        // exists.
        observeViewModel();


        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);


        adapter = new AvoidAdapter(getActivity(), this, viewModel);



        recyclerView.setAdapter(adapter);

        // The adapter is passed to the callback as its ItemTouchAdapter, so onItemMove and
        // onItemDismiss are the adapter's methods.
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);


    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {


        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_safety_avoid, container, false);
    }





      @Override
      public void onItemClick(View v, int position)
      {
          // The popup button stores the clicked position as the pending position. Edit and delete read
          // it later.
          if (v.getId() == R.id.ivPopUpMenu)
          {
              viewModel.setPendingPosition(position);
              showPopupMenu(v);
          }
          else if (v.getId() == R.id.rlItemAvoidContent)
          {
              Intent i = new Intent(getActivity(), AvoidDetailActivity.class);
              // The record is passed as a Serializable extra together with its position. The
              // detail screen sends that position back to the host under request code 100.
              i.putExtra("avoid_record", viewModel.getItem(position));
              i.putExtra("avoid_position", position);

              // The tapped content view becomes the shared element named transition:CONTENT.
              ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), new Pair<>(v, "transition:CONTENT"));

              getActivity().startActivityForResult(i, 100, options.toBundle());
          }
      }

    public void showPopupMenu(View view)
    {
        PopupMenu popup = new PopupMenu(getContext(), view);
        // This fragment implements OnMenuItemClickListener
        popup.setOnMenuItemClickListener(this);
        popup.inflate(R.menu.popupmenu_edit_delete);
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.popupmenu_edit:
                Intent i = new Intent(getActivity(), AvoidAddActivity.class);
                // The record and the position both come from the pending position set in onItemClick.
                i.putExtra("avoid_record", viewModel.getItem(viewModel.getPendingPosition()));
                i.putExtra("avoid_position", viewModel.getPendingPosition());
                // The edit result goes to the host activity under request code 110, the same code
                // addItem uses.
                getActivity().startActivityForResult(i, 110);
                return true;
            case R.id.popupmenu_delete:
                confirmDelete();
                return true;
            default:
                return false;
        }
    }


    @Override
    public void search(String word, int state)
    {
        // -1 means no match. On a match the list scrolls to the row, the row is selected and
        // find-next is enabled. Without a match an info dialog names the word and find-next is
        // disabled. A state of 0 picks the first-search message; any other state picks the
        // find-next message.
        int scrollPos = viewModel.findNthMatch(word, state);

        if (scrollPos > -1)
        {
            recyclerView.scrollToPosition(scrollPos);
            viewModel.selectItem(scrollPos);

            ((MySafetyHost) getActivity()).setFindNextEnabled(true);
        }
        else
        {
            String msg;

            if (state == 0)
            {
                msg = String.format(getString(R.string.activity_mysafety_avoid_searchdialoginfo_message), word);
            }
            else
            {
                msg = String.format(getString(R.string.activity_mysafety_avoid_searchdialoginfo_next_message), word);
            }

            DialogHelper.showInfoDialog((AppCompatActivity) getActivity(), getString(R.string.activity_mysafety_avoid_searchdialoginfo_title), msg);
            ((MySafetyHost) getActivity()).setFindNextEnabled(false);
        }
    }

    @Override
    public void addItem()
    {
        Intent i = new Intent(getActivity(), AvoidAddActivity.class);
        // Without an avoid_record extra, AvoidAddActivity creates a new record.
        getActivity().startActivityForResult(i, 110);
    }

    @Override
    public void reload()
    {
        viewModel.requestClose();
    }

    @Override
    public void updateItem(int position)
    {
        // Uses the same selectItem call as a successful search, whose itemSelected event rebinds
        // that row.
        viewModel.selectItem(position);
    }

    @Override
    public void loadDefaults()
    {
        confirmLoadDefaults();
    }


}
