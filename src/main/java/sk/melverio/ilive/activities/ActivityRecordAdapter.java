/*
 * A RecyclerView adapter that keeps no list of its own: it reads the count and each row from
 * ActivitiesViewModel whenever it binds. A row shows the name, an icon tinted by the enabled
 * state, an enabled checkbox and, optionally, the recommendation. Clicks on the row, the delete
 * icon and the checkbox all go to one ActivityActionListener with the clicked view and the current
 * adapter position. As an ItemTouchAdapter it turns drag moves into order swaps in the view model.
 */
package sk.melverio.ilive.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorResolver;

public class ActivityRecordAdapter extends RecyclerView.Adapter<ActivityRecordAdapter.ActivityRecordViewHolder>
        implements ItemTouchAdapter {

    Context context;
    ActivitiesViewModel viewModel;
    private ActivityRecordAdapter.ActivityActionListener listener;

    public ActivityRecordAdapter(Context context,
                                 ActivityActionListener listener, ActivitiesViewModel viewModel) {
        super();
        this.listener = listener;
        this.context = context;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(final ActivityRecordViewHolder holder, int position) {
        ActivityRecord activityRecord = viewModel.getItem(position);

        holder.title.setText(activityRecord.name);
        holder.icon.setImageResource(CauseCatalog.getIconResource(activityRecord.iconId));
        holder.enabledBox.setChecked(activityRecord.enabled);
        if (AppSettings.showRecommendation) {
            // The recommendation shows only when the setting is on and the text is non-empty. Each
            // branch sets visibility explicitly, because recycled holders may still show a
            // previous row's text.
            if (!activityRecord.recommendation.equals("")) {
                holder.recommendationText.setText(activityRecord.recommendation);
                holder.recommendationText.setVisibility(View.VISIBLE);
            } else {
                holder.recommendationText.setVisibility(View.GONE);
            }
        } else {
            holder.recommendationText.setVisibility(View.GONE);
        }
        // The tint colours come from theme attributes, so enabled rows use the primary colour and
        // disabled rows use the disabled-text colour.
        if (activityRecord.enabled) {
            holder.icon.setColorFilter(ColorResolver.resolveColor(context, R.attr.colorPrimary));
        } else {
            holder.icon.setColorFilter(ColorResolver.resolveColor(context, R.attr.myColorTextDisabled));
        }
    }

    @Override
    public ActivityRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_record, parent, false);
        final ActivityRecordViewHolder h = new ActivityRecordViewHolder(v, viewType);
        // The position is read when the click happens, not when the row is bound, so it stays
        // correct after moves and removals.
        h.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, h.getAdapterPosition());
            }
        });

        h.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, h.getAdapterPosition());
            }
        });
        h.enabledBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(v, h.getAdapterPosition());
            }
        });
        return h;
    }

    @Override
    public void onItemDismiss(int position) {
        notifyItemRemoved(position);
    }

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {
        // The item moves by adjacent swaps, so the others keep their order. Moving from 1 to 4
        // swaps (1,2), (2,3) and (3,4), carrying the item to 4 while items 2 to 4 shift up by one.
        // An upward move does the same in reverse.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                viewModel.swapOrder(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                viewModel.swapOrder(i, i - 1);
            }
        }
        // One move notification covers the whole span the swaps walked.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return viewModel.getCount();
    }

    /**
     * Implemented by the hosting screen, which tells the three clickable views apart by id.
     */
    public static interface ActivityActionListener {
        public void onItemAction(View v, int p);
    }

    static class ActivityRecordViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        TextView title;
        ImageView icon;
        CheckBox enabledBox;
        ImageView deleteIcon;
        RelativeLayout row;
        TextView recommendationText;

        public ActivityRecordViewHolder(View itemView, int type) {
            super(itemView);
            row = itemView.findViewById(R.id.rlItemCause);
            icon = itemView.findViewById(R.id.ivItemCauseIcon);
            title = itemView.findViewById(R.id.tvItemCauseText);
            enabledBox = itemView.findViewById(R.id.cbItemCauseEnabled);
            deleteIcon = itemView.findViewById(R.id.ivItemCauseIconDelete);
            recommendationText = itemView.findViewById(R.id.tvItemCauseRecommendation);
        }

        @Override
        public void onItemSelected() {
            // Highlights the row while it is being dragged; onItemClear resets the background to
            // colour 0, which is fully transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

    }
}
