/*
 * Lists the mood color sets from MoodColors in a RecyclerView, tinting five images per row with
 * that set's colors and marking the saved set with a radio button. Rows are created in
 * onCreateViewHolder, where both the row container and the radio forward clicks with the row's
 * adapter position to the listener. They are filled in onBindViewHolder. Storing the choice is
 * left to the listener, which must also be a Context; the adapter only reads
 * AppSettings.moodColorSet.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mymoods.MoodColors;

/**
 * One row per mood color set. Each row shows that set's five colors, and the radio marks
 * AppSettings.moodColorSet.
 */
public class MoodColorChooserAdapter extends RecyclerView.Adapter<MoodColorChooserAdapter.MoodColorViewHolder> {

    Context context;
    private MoodColorItemClickListener listener;

    public static interface MoodColorItemClickListener {
        public void onItemClick(View v, int position);
    }

    public MoodColorChooserAdapter(MoodColorItemClickListener listener) {
        this.listener = listener;
        // Throws ClassCastException when the listener is not a Context; the cast object later
        // resolves the colors.
        context = (Context) listener;
    }

    @Override
    public void onBindViewHolder(final MoodColorViewHolder holder, int position) {
        // The second argument picks one of the five colors and the third the set, so row 1 tints
        // its images with colors 0 through 4 of set 1. Every image gets a new filter on each bind,
        // so nothing from a recycled row survives.
        holder.colorImage1.setColorFilter(MoodColors.getMoodColorForVariant(context, 0, position));
        holder.colorImage2.setColorFilter(MoodColors.getMoodColorForVariant(context, 1, position));
        holder.colorImage3.setColorFilter(MoodColors.getMoodColorForVariant(context, 2, position));
        holder.colorImage4.setColorFilter(MoodColors.getMoodColorForVariant(context, 3, position));
        holder.colorImage5.setColorFilter(MoodColors.getMoodColorForVariant(context, 4, position));

        int selectedSet = AppSettings.moodColorSet;
        RadioButton rb = holder.radioButton;
        // Both checked and unchecked are set because a recycled holder keeps the radio state of
        // the row it showed before.
        if (position == selectedSet) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
    }

    @Override
    public MoodColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.mood_color_chooser_item, parent,false);
        final MoodColorViewHolder viewHolder = new MoodColorViewHolder(v);
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it follows rows that move after
                // binding; it may be RecyclerView.NO_POSITION during adapter updates.
                listener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, viewHolder.getAdapterPosition());
            }
        });
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        // One row per color set.
        return MoodColors.getColorCount();
    }

    static class MoodColorViewHolder extends RecyclerView.ViewHolder {
        ImageView colorImage1;
        ImageView colorImage2;
        ImageView colorImage3;
        ImageView colorImage4;
        ImageView colorImage5;
        RadioButton radioButton;
        LinearLayout container;

        public MoodColorViewHolder(View itemView) {
            super(itemView);
            colorImage1 = (ImageView) itemView.findViewById(R.id.ivSetMoodColorsChooserColor1);
            colorImage2 = (ImageView) itemView.findViewById(R.id.ivSetMoodColorsChooserColor2);
            colorImage3 = (ImageView) itemView.findViewById(R.id.ivSetMoodColorsChooserColor3);
            colorImage4 = (ImageView) itemView.findViewById(R.id.ivSetMoodColorsChooserColor4);
            colorImage5 = (ImageView) itemView.findViewById(R.id.ivSetMoodColorsChooserColor5);
            radioButton = (RadioButton) itemView.findViewById(R.id.rbSetMoodColorsChooser);
            container = (LinearLayout) itemView.findViewById(R.id.llSetMoodColorsChooser);
        }
    }

}
