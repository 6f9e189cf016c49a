/*
 * Fills a RecyclerView with one row per emoticon set. Each row previews that set's five emoticons
 * and has a radio button that is checked only for the set stored in AppSettings.emoticonSetIndex.
 * getItemCount takes the row count from EmoticonResources. onCreateViewHolder inflates a row and
 * wires both its container and its radio button to the same listener. onBindViewHolder draws the
 * images, the mood color tint and the radio state for a position. The adapter never changes the
 * selection itself; the listener receives the click and the adapter only reads the setting when
 * binding.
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
import sk.melverio.ilive.emoticon.EmoticonResources;
import sk.melverio.ilive.mymoods.MoodColors;

public class EmoticonSetChooserAdapter extends RecyclerView.Adapter<EmoticonSetChooserAdapter.EmoticonSetViewHolder> {

    /**
     * Same object as the listener, cast in the constructor; used to load the drawables and the
     * mood colors.
     */
    Context context;
    private EmoticonSetItemClickListener listener;

    /**
     * Receives the clicked view and the row's adapter position, which is also the index of the
     * emoticon set shown in that row.
     */
    public static interface EmoticonSetItemClickListener {
        public void onItemClick(View v, int position);
    }

    /**
     * The listener must also be a Context, otherwise the cast throws ClassCastException.
     */
    public EmoticonSetChooserAdapter(EmoticonSetItemClickListener listener) {
        this.listener = listener;
        context = (Context) listener;
    }

    @Override
    public void onBindViewHolder(final EmoticonSetViewHolder holder, int position) {
        // The first argument picks one of the five emoticons and the second the set, so row 2
        // shows entries 0 through 4 of set 2.
        holder.emoticonImage1.setImageDrawable(context.getResources()
                .getDrawable(EmoticonResources.getEmoticonResForSet(0, position)));
        holder.emoticonImage2.setImageDrawable(context.getResources()
                .getDrawable(EmoticonResources.getEmoticonResForSet(1, position)));
        holder.emoticonImage3.setImageDrawable(context.getResources()
                .getDrawable(EmoticonResources.getEmoticonResForSet(2, position)));
        holder.emoticonImage4.setImageDrawable(context.getResources()
                .getDrawable(EmoticonResources.getEmoticonResForSet(3, position)));
        holder.emoticonImage5.setImageDrawable(context.getResources()
                .getDrawable(EmoticonResources.getEmoticonResForSet(4, position)));

        // Sets with an overlay get each emoticon tinted with the mood color of the same index. The
        // else branch clears the tint because a recycled holder may still carry the filter from an
        // earlier overlay row.
        if (EmoticonResources.hasOverlay(position)) {
            holder.emoticonImage1.setColorFilter(MoodColors.getMoodColor(context, 0));
            holder.emoticonImage2.setColorFilter(MoodColors.getMoodColor(context, 1));
            holder.emoticonImage3.setColorFilter(MoodColors.getMoodColor(context, 2));
            holder.emoticonImage4.setColorFilter(MoodColors.getMoodColor(context, 3));
            holder.emoticonImage5.setColorFilter(MoodColors.getMoodColor(context, 4));
        } else {
            holder.emoticonImage1.clearColorFilter();
            holder.emoticonImage2.clearColorFilter();
            holder.emoticonImage3.clearColorFilter();
            holder.emoticonImage4.clearColorFilter();
            holder.emoticonImage5.clearColorFilter();
        }

        // The radio is set both ways for the same recycling reason, so only the row whose position
        // equals the saved index appears checked.
        int selectedSet = AppSettings.emoticonSetIndex;
        RadioButton rb = holder.radioButton;
        if (position == selectedSet) {
            rb.setChecked(true);
        } else {
            rb.setChecked(false);
        }
    }

    @Override
    public EmoticonSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.emoticon_set_chooser_item, parent,false);
        final EmoticonSetViewHolder viewHolder = new EmoticonSetViewHolder(v);
        // Row and radio clicks report the same position, so the listener can tell them apart only
        // by the passed view. getAdapterPosition is read at click time rather than captured here,
        // so it follows rows that move; it can be RecyclerView.NO_POSITION while the adapter is
        // updating.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        return EmoticonResources.getSetCount();
    }

    /**
     * Holds the five preview images, the radio and the row container, looked up once per inflated
     * row.
     */
    static class EmoticonSetViewHolder extends RecyclerView.ViewHolder {
        ImageView emoticonImage1;
        ImageView emoticonImage2;
        ImageView emoticonImage3;
        ImageView emoticonImage4;
        ImageView emoticonImage5;
        RadioButton radioButton;
        LinearLayout container;

        public EmoticonSetViewHolder(View itemView) {
            super(itemView);
            emoticonImage1 = (ImageView) itemView.findViewById(R.id.ivSetEmoticonsChooserEmo1);
            emoticonImage2 = (ImageView) itemView.findViewById(R.id.ivSetEmoticonsChooserEmo2);
            emoticonImage3 = (ImageView) itemView.findViewById(R.id.ivSetEmoticonsChooserEmo3);
            emoticonImage4 = (ImageView) itemView.findViewById(R.id.ivSetEmoticonsChooserEmo4);
            emoticonImage5 = (ImageView) itemView.findViewById(R.id.ivSetEmoticonsChooserEmo5);
            radioButton = (RadioButton) itemView.findViewById(R.id.rbSetEmoticonsChooser);
            container = (LinearLayout) itemView.findViewById(R.id.llSetEmoticonsChooser);
        }
    }

}
