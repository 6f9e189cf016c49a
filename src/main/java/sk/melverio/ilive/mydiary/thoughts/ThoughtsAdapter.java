/*
 * RecyclerView adapter that draws the thought timeline straight from ThoughtsViewModel. The item
 * count and each bound Thought are read from the view model by position, so the adapter holds no
 * copy of the data. Binding fills the date, upper-cased weekday, time and text, shows the search
 * marker only on the view model's highlighted position, and records a month label per position for
 * the fast-scroll bubble. Taps on a row's menu icon go to the OnItemMenuListener given by the
 * fragment.
 */
package sk.melverio.ilive.mydiary.thoughts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import datetime.DateUtils;

import java.util.ArrayList;
import java.util.List;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Thought;
import sk.melverio.ilive.settings.AppSettings;

public class ThoughtsAdapter extends RecyclerView.Adapter<ThoughtsAdapter.ThoughtViewHolder>
    {
    /**
     * Receives the tapped menu icon view and that row's adapter position.
     */
    public interface OnItemMenuListener
        {
        void onMenuClick(View v, int position);
        }

    static class ThoughtViewHolder extends RecyclerView.ViewHolder
        {
        TextView thoughtText, dateText, weekDayText, timeText;
        ImageView popupMenuIcon, searchedOutIcon;

        public ThoughtViewHolder(View itemView, int viewType)
            {
            super(itemView);
            thoughtText = (TextView) itemView.findViewById(R.id.tvItemThoughtText);
            dateText = (TextView) itemView.findViewById(R.id.tvItemThoughtDate);
            weekDayText = (TextView) itemView.findViewById(R.id.tvItemThoughtWeekDay);
            timeText = (TextView) itemView.findViewById(R.id.tvItemThoughtTime);
            ImageView timelinePoint = (ImageView) itemView.findViewById(R.id.ivItemThoughtTimelinePoint);
            popupMenuIcon = (ImageView) itemView.findViewById(R.id.ivPopUpMenu);
            searchedOutIcon = (ImageView) itemView.findViewById(R.id.ivSearchedOutIcon);
            }
        }

    private ThoughtsViewModel viewModel;
    /**
     * Month labels indexed by adapter position, grown on demand in onBindViewHolder; positions
     * never bound hold an empty string.
     */
    private List<String> dateLabels = new ArrayList<String>();
    private Context context;
    private OnItemMenuListener listener;

    public ThoughtsAdapter(Context context, OnItemMenuListener menuListener, ThoughtsViewModel viewModel)
        {
        listener = menuListener;
        this.context = context;
        this.viewModel = viewModel;
        }

    @Override
    public void onBindViewHolder(ThoughtViewHolder holder, final int position)
        {
        Thought thought;
        thought = viewModel.getThought(position);

        holder.dateText.setText(DateUtils.formatDateLocalized(thought.timestamp));
        holder.weekDayText.setText(DateUtils.getWeekdayName(thought.timestamp).toUpperCase());
        holder.timeText.setText(DateUtils.formatTime(thought.timestamp));
        holder.thoughtText.setText(thought.text);

        // getHighlightedIndex returns a boxed Integer, so the null check must come first; only
        // then is it unboxed for the comparison with position.
        if ((viewModel.getHighlightedIndex() != null) && (viewModel.getHighlightedIndex() == position))
            {
            holder.searchedOutIcon.setVisibility(View.VISIBLE);
            }
        else
            {
            holder.searchedOutIcon.setVisibility(View.GONE);
            }

        // Dark and black themes switch the thought text to the dark pen colour; other themes keep
        // the layout's colour.
        if (AppSettings.isDarkTheme() || AppSettings.isBlackTheme())
            {
            holder.thoughtText.setTextColor(context.getResources().getColor(R.color.color_handwritten_pen_dark));
            }

        // Labels shown by the fast scroller are filled lazily as items are bound
        while (position >= dateLabels.size())
            {
            // Pads the list so set() below has a slot, e.g. binding position 5 when the list holds
            // 2 labels adds four blanks (indices 2 to 5).
            dateLabels.add("");
            }
        // A label is refreshed on each bind so it follows the row now at this position.
        dateLabels.set(position, DateUtils.getShortMonthName((thought.timestamp)));
        }

    @Override
    public ThoughtViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
        final ThoughtViewHolder holder;
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thought_timeline_popup, parent, false);
        holder = new ThoughtViewHolder(v, viewType);

        // The listener is attached once per holder, not on every bind, so it asks
        // getAdapterPosition at click time to report the row the holder shows now.
        holder.popupMenuIcon.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                listener.onMenuClick(v, holder.getAdapterPosition());
                }
            });

        return holder;
        }

    @Override
    public int getItemCount()
        {
        return viewModel.getCount();
        }

    /**
     * Called by the fragment's fast-scroll listener; a position past the recorded labels falls
     * back to the last one, e.g. with labels for positions 0 to 9 a request for 14 returns label
     * 9.
     */
    public String getDateLabel(int pos)
        {
        if (pos >= dateLabels.size())
            {
            pos = dateLabels.size() - 1;
            }
        return dateLabels.get(pos);
        }

    }
