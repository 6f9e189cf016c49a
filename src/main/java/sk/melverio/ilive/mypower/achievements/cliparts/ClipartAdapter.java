/*
 * Feeds a RecyclerView with the clipart images from ClipartImages, one row per entry, and passes
 * taps on a row's image to the click listener. The listener given to the constructor is also cast
 * to Context and used to load the drawables, so it has to be a Context such as an activity.
 * Adapter position p shows the clipart with key p + 1, because ClipartImages numbers its entries
 * from 1.
 */
package sk.melverio.ilive.mypower.achievements.cliparts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import sk.melverio.ilive.R;

public class ClipartAdapter extends RecyclerView.Adapter<ClipartAdapter.ClipartViewHolder> {

    public interface OnClipartClickListener{
        public void onClipartClick(View view, int position);
    }

    private OnClipartClickListener listener;
    Context context;

    public ClipartAdapter(OnClipartClickListener listener) {
        this.listener = listener;
        // The cast throws ClassCastException unless the listener object is also a Context.
        this.context = (Context)listener;
    }

    private void notifyItemClicked(ClipartViewHolder holder, View view){
        // The position is read when the tap happens, not when the holder was created, so it stays
        // correct after the holder is rebound to another row. RecyclerView reports NO_POSITION
        // (-1) for a holder that is no longer bound.
        int position = holder.getAdapterPosition();
        listener.onClipartClick(view, position);
    }

    @Override
    public void onBindViewHolder(ClipartViewHolder holder, int position) {
        // Adapter positions are zero-based and clipart keys start at 1, so position 0 shows key 1
        // and position 8 shows key 9. getItemCount returns the map size, which keeps position + 1
        // inside the keys 1 to 9.
        holder.imageView.setImageDrawable(context.getResources().getDrawable(ClipartImages.getDrawableId(position + 1)));
    }

    @Override
    public ClipartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clipart, parent, false);
        final ClipartViewHolder holder = new ClipartViewHolder(view);
        // The click listener is attached once per holder, when it is created, instead of on every
        // bind.
        holder.imageView.setOnClickListener(view1 -> notifyItemClicked(holder, view1));
        return holder;
    }

    @Override
    public int getItemCount() {
        return ClipartImages.getCount();
    }

    static class ClipartViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;

        public ClipartViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.civClipartItemImage);
        }
    }

}
