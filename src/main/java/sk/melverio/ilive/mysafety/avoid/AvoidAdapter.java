/*
 * Shows Avoid records from an AvoidViewModel as list rows and passes taps and drag gestures back
 * to it. The adapter keeps no list of its own: getItemCount and onBindViewHolder read the count
 * and the items straight from the view model, so the view model must change before any notify
 * call. A row's content area and its popup button both report to the same AvoidItemListener, and
 * the listener tells them apart by the clicked view's id. Drag moves reorder the items through
 * swapOrder steps. The view model's scheduled position decides which row shows the searched-out
 * icon.
 */
package sk.melverio.ilive.mysafety.avoid;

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
import sk.melverio.ilive.database.model.Avoid;

public class AvoidAdapter extends RecyclerView.Adapter<AvoidAdapter.AvoidViewHolder> implements ItemTouchAdapter
{
    private AvoidItemListener listener;
    private AvoidViewModel viewModel;


    /**
     * Holds a row's views, looked up once when the holder is created. As an ItemTouchViewHolder it
     * turns the row grey in onItemSelected and resets it in onItemClear.
     */
    static class AvoidViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder
    {
        ImageView iconView;
        TextView titleView;
        TextView textView;
        ImageView popupMenuButton;
        ImageView searchedOutIcon;


        RelativeLayout contentLayout;


        public AvoidViewHolder(View itemView, int position)
        {
            super(itemView);

            CardView cv = (CardView) itemView.findViewById(R.id.cvItemAvoidCard);
            iconView = (ImageView) itemView.findViewById(R.id.ivItemAvoidIcon);
            titleView = (TextView) itemView.findViewById(R.id.tvItemAvoidTitle);
            textView = (TextView) itemView.findViewById(R.id.tvItemAvoidText);
            popupMenuButton = (ImageView) itemView.findViewById(R.id.ivPopUpMenu);
            searchedOutIcon = (ImageView) itemView.findViewById(R.id.ivSearchedOutIcon);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemAvoidContent);

        }

        @Override
        public void onItemSelected()
        {
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear()
        {
            // Color 0 is fully transparent ARGB, so clearing removes the grey without drawing any
            // other background colour.
            itemView.setBackgroundColor(0);
        }
    }

     public interface AvoidItemListener
     {
          void onItemClick(View view, int position);
    }


    private void onContentClick(AvoidViewHolder vh, View v)
    {
        // The position is read when the click happens, not captured at bind time, so it stays
        // correct after rows have been moved or removed. It can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed.
        listener.onItemClick(v, vh.getAdapterPosition());
    }

    private void onMenuClick(AvoidViewHolder vh, View v)
    {
        listener.onItemClick(v, vh.getAdapterPosition());
    }

    public AvoidAdapter(Context context, AvoidItemListener listener, AvoidViewModel viewModel)
    {
        this.listener = listener;
        this.viewModel = viewModel;
    }

    @Override
    public void onBindViewHolder(AvoidViewHolder holder, int position)
    {
        Avoid r = viewModel.getItem(position);

        holder.titleView.setText(r.title);
        holder.textView.setText(r.text);

        // When CauseCatalog has no resource for the record's icon id, the empty_emo drawable is
        // shown, so a recycled row never keeps the previous record's icon.
        Integer res = CauseCatalog.getIconResource(r.iconId);


        if (res != null)
        {
            holder.iconView.setImageResource(res);
        }
        else
        {
            holder.iconView.setImageResource(R.drawable.empty_emo);
        }

        // Only the row whose position equals the scheduled position shows the searched-out icon. A
        // null position hides it on every row.
        Integer m = viewModel.getScheduledPosition();

        holder.searchedOutIcon.setVisibility(m != null ? (m == position ? View.VISIBLE : View.GONE) : View.GONE);
    }

    @Override
    public AvoidViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_avoid, parent, false);

        // Listeners are attached once here rather than on every bind. They capture the holder, so
        // they act on whichever record the holder is later bound to.
        final AvoidViewHolder vh = new AvoidViewHolder(v, viewType);

        vh.contentLayout.setOnClickListener(v1 -> onContentClick(vh, v1));
        vh.popupMenuButton.setOnClickListener(v12 -> onMenuClick(vh, v12));

        return vh;
    }

    @Override
    public void onItemDismiss(int position)
    {
        // Only notifies the RecyclerView and leaves the view model unchanged, so the item must
        // already be gone from the view model for getItemCount to match.
        notifyItemRemoved(position);
    }

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition)
    {
        // The dragged item moves one slot at a time through adjacent swaps. Example: moving from 1
        // to 4 swaps (1,2), (2,3), (3,4), which puts the item at 4 and shifts the old 2–4 up by
        // one. Moving from 4 to 1 swaps (4,3), (3,2), (2,1). With equal positions nothing is
        // swapped, but a move is still notified.
        if (fromPosition < toPosition)
        {
            for (int i = fromPosition; i < toPosition; i++)
            {
                viewModel.swapOrder(i, i + 1);
            }
        }
        else
        {
            for (int i = fromPosition; i > toPosition; i--)
            {
                viewModel.swapOrder(i, i - 1);
            }
        }

        // A single move notification is enough because the swaps produce the same order as
        // removing the item at fromPosition and inserting it at toPosition.
        notifyItemMoved(fromPosition, toPosition);


        return true;
    }

    @Override
    public int getItemCount()
    {
        return viewModel.getCount();
    }

}
