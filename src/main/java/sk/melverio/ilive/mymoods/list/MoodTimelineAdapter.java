/*
 * Binds mood records from the view model into timeline rows. Each row shows the mood label,
 * emoticon and colour, the date, weekday and time, an optional note, and a wrapped set of cause
 * chips read from the database. Rows are fetched by position through MyMoodsViewModel.getRecord
 * and counted through getCount, so the adapter keeps no list of its own. While binding, it also
 * records a short month name per position, which getLabelAt hands to the fast-scroll bubble, and
 * each row's popup-menu button reports clicks to the OnItemClickListener.
 */
package sk.melverio.ilive.mymoods.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.flowlayout.FlowLayout;

import datetime.DateUtils;

import sk.melverio.ilive.R;
import sk.melverio.ilive.cause.CauseCatalog;
import sk.melverio.ilive.cause.CauseIconView2;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.emoticon.EmoticonBitmapCache;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.mymoods.MoodLabels;
import sk.melverio.utils.color.ColorResolver;

import java.util.ArrayList;
import java.util.List;

public class MoodTimelineAdapter extends RecyclerView.Adapter<MoodTimelineAdapter.MoodViewHolder>
{
    private OnItemClickListener listener;
    /**
     * Entries start as empty placeholders and are filled only when a row at that position is
     * bound, so the list reaches only as far as the highest position bound so far.
     */
    private List<String> labelCache = new ArrayList<>(); // cache monthnames for the fastscroller tags
    private Context context;
    private MyMoodsViewModel viewModel;

    static class MoodViewHolder extends RecyclerView.ViewHolder
    {
        ImageView emoticonImage;
        TextView moodText;
        TextView noteText;
        TextView dateText;
        TextView weekDayText;
        TextView timeText;
        FlowLayout causesContainer;
        ImageView timelinePoint;
        ImageView popupMenuButton;

        public MoodViewHolder(View itemView, int viewType)
        {
            super(itemView);

            CardView cardView = itemView.findViewById(R.id.cvItemMoodCard);
            emoticonImage = itemView.findViewById(R.id.ivItemMoodEmoticonImage);
            moodText = itemView.findViewById(R.id.tvItemMoodText);
            noteText = itemView.findViewById(R.id.tvItemMoodNote);
            dateText = itemView.findViewById(R.id.tvItemMoodDate);
            weekDayText = itemView.findViewById(R.id.tvItemMoodWeekDay);
            timeText = itemView.findViewById(R.id.tvItemMoodTime);
            causesContainer = itemView.findViewById(R.id.flItemMoodCausesContainer);
            timelinePoint = itemView.findViewById(R.id.ivItemMoodTimelinePoint);
            popupMenuButton = itemView.findViewById((R.id.ivPopUpMenu));
        }
    }

    public interface OnItemClickListener
    {
        public void onItemClick(View view, int position);
    }


    public MoodTimelineAdapter(Context context, OnItemClickListener listener, MyMoodsViewModel viewModel)
    {
        this.listener = listener;
        this.context = context;
        this.viewModel = viewModel;
    }

    /**
     * Maps a scroll position to a month label. A position past the end is clamped to the last
     * entry, e.g. with 12 cached labels a request for 20 returns entry 11; a position that is
     * cached but not yet bound returns its empty placeholder.
     */
    public String getLabelAt(int position)
    {
        if(position>=labelCache.size())
        {
            // use the last record
            position = labelCache.size()-1;
        }
        return labelCache.get(position);
    }

    @Override
    public void onBindViewHolder(MoodViewHolder holder, int position)
    {
        ActivityRecord activityRecord;
        MoodRecord moodRecord = viewModel.getRecord(position);

        // mood
        holder.moodText.setText(MoodLabels.getInstance(context).getLabel(moodRecord.mood));
        // Labels take the mood value as it is, while colours and emoticon bitmaps are indexed from
        // zero, hence mood - 1 here and below.
        holder.moodText.setTextColor(MoodColors.getMoodColor(context, moodRecord.mood - 1));
        holder.emoticonImage.setImageBitmap(EmoticonBitmapCache.getInstance(context).getBitmap(moodRecord.mood - 1));

        // date
        holder.dateText.setText(DateUtils.formatDateLocalized(moodRecord.timestamp));
        holder.weekDayText.setText(DateUtils.getWeekdayName(moodRecord.timestamp).toUpperCase());
        holder.timeText.setText(DateUtils.formatTime(moodRecord.timestamp));
        holder.timelinePoint.setColorFilter(MoodColors.getMoodColor(context, moodRecord.mood - 1));

        // note
        if(moodRecord.note.equals(""))
        {
            holder.noteText.setVisibility(View.GONE);
        }
        else
        {
            holder.noteText.setText(moodRecord.note);
            holder.noteText.setVisibility(View.VISIBLE);
        }

        // causes of the mood
        ArrayList<Integer> causes = DatabaseHelper.getCausesOfMoodRecord(context, moodRecord.id);
        // A null or empty cause list hides the chip area altogether.
        if(causes!=null && causes.size()>0)
        {
            holder.causesContainer.setVisibility(View.VISIBLE);
            // Holders are recycled, so chips left from the record previously bound here must be
            // cleared before adding this record's.
            holder.causesContainer.removeAllViews();
            int labelColor = ColorResolver.resolveColor(context, R.attr.myColorTextLabels);
            for(int i = 0; i< causes.size(); i++)
            {
                activityRecord = DatabaseHelper.getActivityRecordById(context, causes.get(i));
                // Cause ids with no matching activity record get no chip; a cause whose icon id
                // has no catalog entry still gets a chip, just without an icon set.
                if(activityRecord!=null)
                {
                    CauseIconView2 container = new CauseIconView2(context);
                    Integer iconResource = CauseCatalog.getIconResource(activityRecord.iconId);
                    if(iconResource!=null)
                    {
                        container.setIcon(iconResource);
                    }
                    // the icon takes the color of the mood
                    container.setIconColor(MoodColors.getMoodColor(context, moodRecord.mood - 1));
                    container.setLabel(activityRecord.name);
                    container.setLabelColor(labelColor);
                    holder.causesContainer.addView(container);
                }
            }
        }
        else
        {
            holder.causesContainer.setVisibility(View.GONE);
        }

        // update the cache for the fastscroller
        while(position>=labelCache.size())
            labelCache.add("");
        if(labelCache.get(position).equals(""))
        {
            labelCache.set(position, DateUtils.getShortMonthName(moodRecord.timestamp));
        }
    }

    @Override
    public MoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mood_record_timeline_popup, parent, false);
        final MoodViewHolder holder = new MoodViewHolder(view, viewType);
        holder.popupMenuButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads the position at click time rather than capturing it here, because a holder
                // is created once and then rebound to different rows.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }


    @Override
    public int getItemCount()
    {
        return viewModel.getCount();
    }

}
