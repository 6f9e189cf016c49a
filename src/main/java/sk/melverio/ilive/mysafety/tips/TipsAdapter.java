/*
 * Supplies the tip list to a RecyclerView from a TipsViewModel, which holds the data. The adapter
 * reads counts and tips from the view model and asks it to swap tips when items are dragged. Each
 * row shows a title, text, an optional color bar and a marker for the view model's pending
 * position. Clicks on the card or its popup button go to one OnTipActionListener with the row's
 * current position.
 */
package sk.melverio.ilive.mysafety.tips;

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
import sk.melverio.ilive.database.model.Quote2;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder>
        implements ItemTouchAdapter {

//======================================================================================================================
//                                                      Nested Classes
//======================================================================================================================

    public interface OnTipActionListener {
        /**
         * Called for both the card and the popup button; the view argument lets the receiver tell
         * them apart.
         */
        void onTipAction(View view, int position);
    }

    static class TipViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        CardView cardView;

        View colorBar;
        TextView titleView;
        TextView textView;

        ImageView popupButton;
        ImageView searchIcon;

        public TipViewHolder(View itemView, int viewType) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cvItemTipCard);
            colorBar = itemView.findViewById(R.id.vItemTipColorBar);
            titleView = (TextView) itemView.findViewById(R.id.tvItemTipTitle);
            textView = (TextView) itemView.findViewById(R.id.tvItemTipText);
            popupButton = (ImageView) itemView.findViewById(R.id.ivPopUpMenu);
            searchIcon = (ImageView) itemView.findViewById(R.id.ivSearchedOutIcon);
            RelativeLayout relativeLayout = (RelativeLayout) itemView.findViewById(R.id.rlItemTipContent);

        }

        @Override
        public void onItemSelected() {
            // Gray marks the row while it is being dragged; onItemClear resets it to 0, which is
            // fully transparent.
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(0);
        }

    }

//======================================================================================================================
//                                                      Attributes
//======================================================================================================================

    private TipsViewModel tipStore;
    private OnTipActionListener clickListener;

//======================================================================================================================
//                                                  Methods - Constructors
//======================================================================================================================

    public TipsAdapter(Context context,
                       OnTipActionListener listener,
                       TipsViewModel store) {
        clickListener = listener;
        tipStore = store;
    }

//======================================================================================================================
//                                                      Methods - Overrides
//======================================================================================================================

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        // A color of -1 means the tip has no color, and the bar is hidden.
        Quote2 tip = tipStore.getTip(position);

        holder.titleView.setText(tip.title);
        holder.textView.setText(tip.text);

        if (tip.color == -1) {
            holder.colorBar.setVisibility(View.GONE);
        }
        else {
            holder.colorBar.setVisibility(View.VISIBLE);
            holder.colorBar.setBackgroundColor(tip.color);
        }

        // The null check comes first because comparing the Integer with == unboxes it, which
        // throws on null. Only the row at the pending position shows the search icon; every other
        // row hides it again, since holders are reused.
        Integer selectedPosition = tipStore.getPendingPosition();
        if ((selectedPosition != null) && selectedPosition == position) {
            holder.searchIcon.setVisibility((View.VISIBLE));
        }
        else {
            holder.searchIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tip, parent, false);

        TipViewHolder holder = new TipViewHolder(v, viewType);

        //
        // card click listener
        //
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCardClick(holder, view);
            }
        });

        //
        // popup menu click listener
        //
        holder.popupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPopupClick(holder, view);
            }
        });

        return holder;
    }

    @Override
    public void onItemDismiss(int position) {
        // Only notifies the RecyclerView; nothing is removed from the view model here.
        notifyItemRemoved(position);
    }

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {
        // Moves one item by adjacent swaps so that every item in between shifts one step. Moving
        // from 1 to 3 calls swapTips(1,2) then swapTips(2,3), which leaves the old items 2 and 3
        // at positions 1 and 2. notifyItemMoved then animates the single move.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                tipStore.swapTips(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                tipStore.swapTips(i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return tipStore.getTipCount();
    }


//======================================================================================================================
//                                                      Methods - OnClick callbacks
//======================================================================================================================

    private void onCardClick(TipViewHolder holder, View view) {
        // getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is pending, and
        // that value is passed on unchanged.
        clickListener.onTipAction(view, holder.getAdapterPosition());
    }

    private void onPopupClick(TipViewHolder holder, View view) {
        clickListener.onTipAction(view, holder.getAdapterPosition());
    }

}
