/*
 * Feeds the gratitude timeline list from GratitudeViewModel. The item count and each record are
 * read on demand from the view model by position, and each row shows the record's date, weekday,
 * time and text. A tap on a row's popup button goes to the listener with the row's current adapter
 * position. Binding fills a per-position cache of short month names, which the fast-scroll bubble
 * reads through getCachedLabel. The row whose position equals the view model's pending position
 * shows the search icon.
 */
package sk.melverio.ilive.mydiary.gratitude;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Gratitude;
import sk.melverio.ilive.settings.AppSettings;

import java.util.ArrayList;
import java.util.List;

public class GratitudeAdapter extends RecyclerView.Adapter<GratitudeAdapter.GratitudeViewHolder> {
    private OnItemClickListener listener;
    private GratitudeViewModel viewModel;
    /**
     * Grows as rows are bound; a slot holds an empty string until its position has been bound
     * once.
     */
    private List<String> labelCache = new ArrayList<>();
    private Context context;

    /**
     * Interface pre click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Konstruktor.
     *
     * @param context  activity context
     * @param listener click listener pre popup menu
     * @param viewModel view model
     */
    public GratitudeAdapter(Context context, OnItemClickListener listener, GratitudeViewModel viewModel) {
        this.listener = listener;
        this.context = context;
        this.viewModel = viewModel;
    }

    /**
     * Vrati label z cache (pre fast scroll bubble text).
     */
    public String getCachedLabel(int position) {
        // A position past the end of the cache falls back to the last cached label, e.g. with 10
        // labels a request for position 12 reads index 9.
        int safe = position >= labelCache.size() ? labelCache.size() - 1 : position;
        return labelCache.get(safe);
    }

    @Override
    public GratitudeAdapter.GratitudeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gratitude_timeline_popup, parent, false);

        final GratitudeViewHolder holder = new GratitudeViewHolder(itemView, viewType);

        holder.popupMenuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The position is read at click time, not at bind time, so it stays correct after
                // inserts or removals have shifted the row.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(GratitudeViewHolder holder, int position) {
        // The record is read from the view model's cursor by position, so the list order is the
        // cursor's order.
        Gratitude record = viewModel.getEntry(position);
        holder.dateText.setText(DateUtils.formatDateLocalized(record.timestamp));
        holder.weekDayText.setText(DateUtils.getWeekdayName(record.timestamp).toUpperCase());
        holder.timeText.setText(DateUtils.formatTime(record.timestamp));
        holder.gratitudeText.setText(record.text);

        // ikonka indikujuca najdenu polozku po vyhladavani
        Integer pendingPosition = viewModel.getPendingPosition();
        // Visibility is set in both branches because a recycled holder may still show the icon
        // from an earlier row.
        if(pendingPosition != null && pendingPosition == position)
            holder.searchedOutIcon.setVisibility(View.VISIBLE);
        else
            holder.searchedOutIcon.setVisibility(View.GONE);

        // Only the dark and black styles set a text color; other themes keep the color from the layout.
        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme())
            holder.gratitudeText.setTextColor(context.getResources().getColor(R.color.color_handwritten_pen_dark));
        // Pads the cache with empty strings until index position exists, e.g. size 3 and position
        // 5 adds three entries.
        while (position >= labelCache.size()) {
            labelCache.add("");
        }
        // A label is computed only while the slot is still empty, so later binds of the same
        // position keep the first value.
        if (labelCache.get(position).equals("")) {
            labelCache.set(position,
                    DateUtils.getShortMonthName(record.timestamp));
        }
    }

    @Override
    public int getItemCount() {
        return viewModel.getItemCount();
    }

    /**
     * Trieda predstavujuca holder.
     */
    static class GratitudeViewHolder extends RecyclerView.ViewHolder
    {
        TextView gratitudeText;
        ImageView searchedOutIcon;
        TextView dateText;
        TextView weekDayText;
        TextView timeText;
        ImageView popupMenuButton;

        /**
         * Konstruktor.
         *
         * @param itemView View reprezentujuce jednu vetvu zoznamu.
         */
        public GratitudeViewHolder(View itemView, int viewType) {
            super(itemView);
            gratitudeText = itemView.findViewById(R.id.tvItemGratitudeText);
            dateText = itemView.findViewById(R.id.tvItemGratitudeDate);
            weekDayText = itemView.findViewById(R.id.tvItemGratitudeWeekDay);
            timeText = itemView.findViewById(R.id.tvItemGratitudeTime);
            ImageView timelinePoint = itemView.findViewById(R.id.ivItemGratitudeTimelinePoint);
            popupMenuButton = itemView.findViewById(R.id.ivPopUpMenu);
            searchedOutIcon = itemView.findViewById(R.id.ivSearchedOutIcon);
        }
    }
}
