package sk.melverio.ilive.mysafety.patterns;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.Problem;

/**
 * Patterns list adapter
 *
 */

public class PatternListAdapter extends RecyclerView.Adapter<PatternListAdapter.PatternViewHolder> implements ItemTouchAdapter {

    /**
     * Holder of pattern item
     */
    static class PatternViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        ImageView icon;
        TextView title;
        CardView card;
        ImageView menuIcon;
        ImageView searchedOutIcon;

        public PatternViewHolder(View itemView, int type) {
            super(itemView);
            this.card = (CardView) itemView.findViewById(R.id.cvItemProblemCard);
            this.icon = (ImageView) itemView.findViewById(R.id.ivItemProblemIcon);
            this.title = (TextView) itemView.findViewById(R.id.tvItemProblemTitle);
            this.menuIcon = (ImageView) itemView.findViewById(R.id.ivPopUpMenu);
            this.searchedOutIcon = itemView.findViewById(R.id.ivSearchedOutIcon);
            RelativeLayout content = (RelativeLayout) itemView.findViewById(R.id.rlItemProblemContent);

        }

        /**
         * The row stays gray from onItemSelected until onItemClear resets it to transparent.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Clicks events interface
     */
    public interface ItemClickListener {
        void onItemAction(View view, int position);

    }

    private ItemClickListener listener;
    private PatternsViewModel viewModel;

    /**
     * The context is not kept. Every bind and count reads the view model directly.
     */
    public PatternListAdapter(Context context, ItemClickListener listener, PatternsViewModel model) {
        this.listener = listener;
        viewModel = model;
    }



    /**
     * Card click handler
     * @param holder clicked holder
     * @param v clicked view
     */
    private void onCardClick(PatternViewHolder holder, View v) {
        // Card and menu clicks go to the same callback. The listener tells them apart by the view
        // it receives.
        this.listener.onItemAction(v, holder.getAdapterPosition());
    }


    /**
     * Menu icon click handler
     * @param holder clicked holder
     * @param v clicked view
     */
    private void onMenuClick(PatternViewHolder holder, View v) {
       this.listener.onItemAction(v, holder.getAdapterPosition());
    }

    /**
     * Attaches data from viewmodel model
     *
     * @param holder   where to attach
     * @param position zero based array index
     */
    @Override
    public void onBindViewHolder(PatternViewHolder holder, int position) {

        // position indexes the view model directly, and the adapter keeps no copy of the data.
        Problem prob = viewModel.getProblem(position);
        holder.title.setText(prob.title);

        // Render icon
        Integer resourceId = CauseCatalog.getIconResource(prob.iconId);
        if (resourceId != null) {
            holder.icon.setImageResource(resourceId.intValue());
        } else {
            holder.icon.setImageResource(R.drawable.empty_emo);
        }
        holder.icon.setColorFilter(prob.color);

        // Check visibility of searched item indicator
        Integer o = viewModel.getScheduledPosition();
        // The marker is shown only on the row whose position equals the scheduled id.
        if (o != null && o.intValue() == position) {
            holder.searchedOutIcon.setVisibility(View.VISIBLE);
        } else {
            holder.searchedOutIcon.setVisibility(View.GONE);
        }

    }


    /**
     * Counts and returns count of records
     * @return number of records
     */
    @Override
    public int getItemCount() {
        return viewModel.getItemCount();
    }

    /**
     * Creates view holder
     * @param parent parent view group
     * @param viewType view type
     * @return new holder
     */
    @Override
    public PatternViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout, initialize the View Holder
        PatternViewHolder holder;
        View iv = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_problem, parent, false);
        holder = new PatternViewHolder(iv, viewType);
        // Set listener to the card
        holder.card.setOnClickListener((View view) -> onCardClick(holder, view));
        // Set listener to the menu
        holder.menuIcon.setOnClickListener((View view) -> onMenuClick(holder, view));

        return holder;
    }
    
    /**
     * Item dismissed
     * @param position dismissed position
     */
    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    /**
     * Item moved from position to position
     * @param from Int Position in model, not view
     * @param to Int Position in model, not view
     * @return boolean
     */
    @Override
    public synchronized boolean onItemMove(int from, int to) {
        if (from < to) {
            for (int i = from; i < to; i++) {
                viewModel.swapItems(i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                viewModel.swapItems(i, i - 1);
            }
        }
        // Update view
        notifyItemMoved(from, to);
        // Returning true accepts the move.
        return true;
    }
}
