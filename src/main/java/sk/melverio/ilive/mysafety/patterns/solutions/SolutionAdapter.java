/*
 * Feeds a RecyclerView with solution rows read straight from SolutionsViewModel, so it keeps no
 * list of its own: the item count, each row and the layout choice are all asked of the view model
 * at bind time. Rows whose stored selected flag is set use the expanded layout (view type 2),
 * which adds three action buttons; all other rows use the compact layout (view type 1). Every
 * click, whether on the card, the popup button or an action button, goes to the single
 * SolutionClickListener with the clicked view and the current row, and the listener tells them
 * apart by view id. Drag reordering goes through onItemMove, which rewrites the stored order in
 * the database one adjacent swap at a time before telling the RecyclerView about the move.
 */
package sk.melverio.ilive.mysafety.patterns.solutions;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Problem;
import sk.melverio.ilive.database.model.Solution;

public class SolutionAdapter
        extends RecyclerView.Adapter<SolutionAdapter.SolutionViewHolder>
        implements ItemTouchAdapter {

    /**
     * Receives every click from every row; set once in the constructor.
     */
    private SolutionClickListener listener;
    /**
     * Source of count, rows and the current Problem; it also persists reorders.
     */
    private SolutionsViewModel viewModel;

    public SolutionAdapter(Context context, SolutionClickListener listener, SolutionsViewModel viewModel) {
        this.listener = listener;
        this.viewModel = viewModel;
    }

    /**
     * All five click handlers forward the same way, so the listener must dispatch on view.getId()
     * to tell which control was hit.
     */
    private void onCardClick(SolutionViewHolder holder, View view) {
        // getAdapterPosition is read when the click happens, not when the listener was attached,
        // so a row that has moved since creation reports where it is now.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onPopupMenuClick(SolutionViewHolder holder, View view) {
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onNeedHelpClick(SolutionViewHolder holder, View view) {
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onCalmDownClick(SolutionViewHolder holder, View view) {
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onMyPowerClick(SolutionViewHolder holder, View view) {
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    /**
     * Caches the row's child views; the three action buttons and their containers are looked up
     * only for view type 2, so in compact holders those fields stay null.
     */
    static class SolutionViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        TextView titleText;
        TextView descriptionText;
        ImageView pointIcon;
        CardView cardView;
        ImageView popupMenuButton;

        FloatingActionButton needHelpButton;
        FloatingActionButton calmDownButton;
        FloatingActionButton myPowerButton;

        LinearLayout needHelpContainer;
        LinearLayout calmDownContainer;
        LinearLayout myPowerContainer;

        public SolutionViewHolder(View itemView, int itemViewType) {
            super(itemView);

            cardView = (CardView)itemView.findViewById(R.id.cvItemSolutionCard);
            titleText = (TextView)itemView.findViewById(R.id.tvItemSolutionTitle);
            descriptionText = (TextView)itemView.findViewById(R.id.tvItemSolutionText);
            pointIcon = (ImageView)itemView.findViewById(R.id.ivItemSolutionPoint);
            popupMenuButton = (ImageView)itemView.findViewById(R.id.ivPopUpMenu);

            RelativeLayout itemlayout = (RelativeLayout)itemView.findViewById(R.id.rlItemSolutionContent);

            // The action buttons exist only in the expanded layout
            if (itemViewType == 2) {
                needHelpButton = (FloatingActionButton)itemView.findViewById(R.id.fabItemSolutionNeedHelp);
                calmDownButton = (FloatingActionButton)itemView.findViewById(R.id.fabItemSolutionCalmDown);
                myPowerButton = (FloatingActionButton)itemView.findViewById(R.id.fabItemSolutionMyPower);

                needHelpContainer = (LinearLayout)itemView.findViewById(R.id.llItemSolutionNeedHelpContainer);
                calmDownContainer = (LinearLayout)itemView.findViewById(R.id.llItemSolutionCalmDownContainer);
                myPowerContainer = (LinearLayout)itemView.findViewById(R.id.llItemSolutionMyPowerContainer);
            }

        }

        /**
         * Called by the item-touch helper while a row is picked up for dragging, to highlight it
         * in gray.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            // Color int 0 is fully transparent, which removes the drag highlight.
            itemView.setBackgroundColor(0);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull SolutionViewHolder holder, int position) {
        // The problem's color tints every row's point icon, so a problem change shows up after the
        // next full rebind.
        Problem problem = viewModel.getProblem();
        Solution solution = viewModel.getSolution(position);

        holder.titleText.setText(solution.title);
        holder.descriptionText.setText(solution.description);
        holder.pointIcon.setColorFilter(problem.color);

        // Only expanded holders have the containers. All three are hidden first because a recycled
        // holder may still show the previous row's button, then at most one is shown: type 1 shows
        // Need help, 2 shows Calm down, 4 shows My power, and any other type, such as 0, shows
        // none.
        if (getItemViewType(position) == 2) {
            holder.needHelpContainer.setVisibility(View.GONE);
            holder.calmDownContainer.setVisibility(View.GONE);
            holder.myPowerContainer.setVisibility(View.GONE);

            if (solution.type == 1) {
                holder.needHelpContainer.setVisibility(View.VISIBLE);
            } else if (solution.type == 2) {
                holder.calmDownContainer.setVisibility(View.VISIBLE);
            } else if (solution.type == 4) {
                holder.myPowerContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public SolutionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // The view type picks the layout; it comes from getItemViewType, so after a row's selected
        // flag is toggled and the row is notified, it is recreated with the other layout.
        if (viewType == 2) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_solution_full, parent, false);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_solution, parent, false);
        }

        SolutionViewHolder holder = new SolutionViewHolder(itemView, viewType);
        // Listeners are attached once per holder and capture the holder rather than a position, so
        // rebinding never needs to reattach them.
        holder.cardView.setOnClickListener(view -> onCardClick(holder, view));
        holder.popupMenuButton.setOnClickListener(view -> onPopupMenuClick(holder, view));

        // Must stay limited to view type 2, because the button fields are null in compact holders.
        if (viewType == 2) {
            holder.needHelpButton.setOnClickListener(view -> onNeedHelpClick(holder,view));
            holder.calmDownButton.setOnClickListener(view -> onCalmDownClick(holder, view));
            holder.myPowerButton.setOnClickListener(view -> onMyPowerClick(holder, view));
        }

        return holder;
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                viewModel.swapSolutions(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                viewModel.swapSolutions(i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // Reports 0 until the view model has finished loading a cursor.
        return viewModel.getSolutionCount();
    }

    /**
     * Expanded solutions get view type 2, all others get 1. The expanded state is the stored
     * SELECTED flag, so it survives the cursor reload; toggling it and then notifying that item
     * rebinds it with the other layout.
     */
    @Override
    public int getItemViewType(int position) {
        Solution solution = viewModel.getSolution(position);
        return (solution.selected)?2:1;
    }

    /**
     * One callback for all clickable views in a row; the view tells which control was used and the
     * position which row.
     */
    public interface SolutionClickListener {
        void onItemClick(View view, int position);
    }
}
