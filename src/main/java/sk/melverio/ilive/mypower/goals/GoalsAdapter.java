/*
 * Shows each goal as a card in a RecyclerView and reads every row through GoalsViewModel by
 * position at bind time, so the list always reflects the view model's current cursor. Taps on the
 * card and on the menu icon both go to one listener with the row's adapter position, and the
 * listener tells them apart by view id. Drag moves are saved by swapping the stored order of
 * neighbouring goals one step at a time. The row count also comes from the view model, so every
 * notify call here must follow a matching change in the view model's data.
 */
package sk.melverio.ilive.mypower.goals;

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

import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Goal;

/**
 * Adapter for goals in the list.
 */

public class GoalsAdapter extends RecyclerView.Adapter<GoalsAdapter.GoalViewHolder> implements ItemTouchAdapter  {

    /**
     * The listener gets the tapped child view, either the card or the menu icon, so it can choose
     * an action by view id.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the child views of one item_goal row; they are looked up once here rather than on
     * every bind.
     */
    static class GoalViewHolder extends RecyclerView.ViewHolder  implements ItemTouchViewHolder {

        CardView cardView;
        ImageView iconView;
        TextView titleView;
        TextView textView;
        ImageView menuView;
        ImageView searchedOutView;

        SegmentedProgressBar progressBar;
        TextView progressTextView;

        public GoalViewHolder(View aView, final int viewType) {
            super(aView);
            cardView = aView.findViewById(R.id.cvItemGoalCard);
            iconView = aView.findViewById(R.id.ivItemGoalIcon);
            titleView = aView.findViewById(R.id.tvItemGoalTitle);
            textView = aView.findViewById(R.id.tvItemGoalText);
            menuView = aView.findViewById(R.id.ivPopUpMenu);
            searchedOutView = aView.findViewById(R.id.ivSearchedOutIcon);
            RelativeLayout content = aView.findViewById(R.id.rlItemGoalContent);
            progressBar = aView.findViewById(R.id.pbItemGoalProgress);
            progressTextView = aView.findViewById(R.id.tvItemGoalProgressText);
        }

        @Override
        public void onItemSelected() {
            // Turns the row gray while it is selected for a touch gesture; onItemClear takes the
            // colour off again.
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, which removes the gray set in onItemSelected.
            itemView.setBackgroundColor(0);
        }

    }

    private OnItemClickListener listener;
    private GoalsViewModel viewModel;

    public GoalsAdapter(Context context, OnItemClickListener aListener, GoalsViewModel aVM) {
        listener = aListener;
        viewModel = aVM;
    }

    private void onCardClicked(GoalViewHolder aHolder, View v) {
        // The position is read at click time, so a recycled holder reports the row it shows now;
        // it can be RecyclerView.NO_POSITION (-1) while the row is being removed.
        listener.onItemClick(v, aHolder.getAdapterPosition());
    }

    private void onPopupMenuClicked(GoalViewHolder aHolder, View v) {
        listener.onItemClick(v, aHolder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(GoalViewHolder aHolder, int aPosition) {

        // getGoal returns null until loading has finished, but getGoalCount is 0 until then as
        // well, so binds only happen after the load.
        Goal goal = viewModel.getGoal(aPosition);
        aHolder.titleView.setText(goal.title);
        aHolder.textView.setText(goal.text);

        aHolder.iconView.setColorFilter(goal.color);

        // A goal with no steps would give the bar zero segments, so one empty segment and the text
        // "0/0" are shown instead.
        if (goal.stepCount == 0) {
            aHolder.progressBar.setSegmentCount(1);
            aHolder.progressBar.setCompletedSegments(0);
            aHolder.progressTextView.setText("0/0");
        } else {
            // For example, stepCount 5 and completedCount 2 give five segments, two of them filled
            // in the goal's colour, and the text "2/5".
            aHolder.progressBar.setSegmentCount(goal.stepCount);
            aHolder.progressBar.setCompletedSegments(goal.completedCount);
            aHolder.progressBar.setFillColor(goal.color);
            aHolder.progressTextView.setText(goal.completedCount + "/" + goal.stepCount);
        }

        // Only the row of the current search hit shows the marker icon; a pending value of -1,
        // which searchGoal sets, matches no row.
        Integer pending = viewModel.getPendingPosition();
        if (((pending != null) && (pending == aPosition ))) {
            aHolder.searchedOutView.setVisibility(View.VISIBLE);
        } else {
            aHolder.searchedOutView.setVisibility(View.GONE);
        }
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row itself.
        final View aView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal, parent, false);
        final GoalViewHolder holder = new GoalViewHolder(aView, viewType);

        // Listeners are set once per holder, not on each bind; the position is looked up when the
        // tap happens.
        holder.cardView.setOnClickListener(v -> onCardClicked(holder,v));
        holder.menuView.setOnClickListener(v -> onPopupMenuClicked(holder,v));

        return holder;
    }

    @Override
    public void onItemDismiss(int aPosition) {
        // Only notifies the list and removes no data, so the row must already be gone from the
        // view model's cursor or the count will not match.
        notifyItemRemoved(aPosition);
    }

    @Override
    public synchronized boolean onItemMove(int aFromPosition, int aToPosition) {

        // Moving from 1 to 4 swaps (1,2), (2,3) and (3,4): the goal moves down to 4 and the goals
        // between shift up by one. Each swap reloads the cursor, so the next getGoal sees the new
        // order.
        int fromPosition = aFromPosition;
        int toPosition = aToPosition;

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                // on database
                viewModel.swapGoalOrder(i, i + 1);
            }
        } else {
            // Moving upward works the same way in reverse; from 4 to 1, the swaps are (4,3), (3,2)
            // and (2,1).
            for (int i = fromPosition; i > toPosition; i--) {
                // on database
                viewModel.swapGoalOrder(i, i - 1);
            }
        }
        // One move notification is sent for the whole drag once every database swap is done.
        notifyItemMoved(aFromPosition, aToPosition);

        return true;
    }

    @Override
    public int getItemCount() {
        return viewModel.getGoalCount();
    }
}
