package sk.melverio.ilive.needhelp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.NeedHelpButton;
import sk.melverio.ilive.settings.AppSettings;

/**
 * Holds no items itself. Every count and bind reads the view model, which must change in step with
 * each notify call.
 */
public class ButtonAdapter extends RecyclerView.Adapter<ButtonAdapter.ButtonHolder> implements ItemTouchAdapter {


    // Listener for click event
    private ItemClickListener listener;

    NeedHelpViewModel viewModel;

    /**
     * Also shows the drag state: light grey while the row is picked up, cleared when it is
     * dropped.
     */
    static class ButtonHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        RelativeLayout root;

        CircleImageView image;
        CheckBox enabledCheckBox;
        ImageView deleteIcon;
        TextView mainText;
        TextView secondaryText;
        TextView tertiaryText;
        TextView webAddress;
        TextView countryCode;

        CardView additionalTexts;

        public ButtonHolder(View itemView, int viewType) {
            super(itemView);
            root = itemView.findViewById(R.id.rlNeedHelpButton);
            image = itemView.findViewById(R.id.civNeedHelpImage);

            enabledCheckBox = itemView.findViewById(R.id.cbNeedHelpButtonEnabled);
            deleteIcon = itemView.findViewById(R.id.ivNeedHelpIconDelete);

            mainText = itemView.findViewById(R.id.tvNeedHelpMainText);
            secondaryText = itemView.findViewById(R.id.tvNeedHelpSecondaryText);
            tertiaryText = itemView.findViewById(R.id.tvNeedHelpTertiaryText);
            webAddress = itemView.findViewById(R.id.tvNeedHelpWebAddress);
            countryCode = itemView.findViewById(R.id.tvNeedHelpCountryCode);

            additionalTexts = itemView.findViewById(R.id.cvNeedHelpAdditionalTexts);

        }



        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // 0 is fully transparent and undoes the colour set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * context is not stored.
     */
    public ButtonAdapter(Context context, ItemClickListener listener, NeedHelpViewModel viewModel) {
        this.listener = listener;
        this.viewModel = viewModel;
    }
    //called when view holder is created for the first time
    @Override
    public ButtonHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        //here we should specify the recyclerview item layout to be used by
        //backing view holder
        View cellForRow = LayoutInflater.from(viewGroup.getContext()).inflate( R.layout.need_help_button_item, viewGroup,false );

        final ButtonHolder holder = new ButtonHolder(cellForRow, i);

        // All three views report to the one listener, and the activity tells them apart by view
        // id. The position is read at click time, so it reflects moves and removals that happened
        // after binding.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        holder.enabledCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, holder.getAdapterPosition());
            }
        });

        return holder;
    }

    //binds modal with ui
    //this method is called by recyclerview after onCreateViewHolder has been called
    //this is used to bind view holders with a particular position in list
    @Override
    public void onBindViewHolder(ButtonHolder cardHolder, int position) {

        //get modal object at particularposition
        NeedHelpButton button = viewModel.getButton(position);

        cardHolder.image.setImageBitmap(button.image);
        cardHolder.mainText.setText(button.mainText);
        cardHolder.secondaryText.setText(button.secondaryText);

        // Both states are set because a recycled holder keeps its old checked value.
        if (button.enabled) {
            cardHolder.enabledCheckBox.setChecked(true);
        }
        else {
            cardHolder.enabledCheckBox.setChecked(false);
        }

        // Detail rows appear only while showNeedHelpDetails is on. The activity rebinds every row
        // when that setting changes.
        if (AppSettings.showNeedHelpDetails) { //extended

            cardHolder.additionalTexts.setVisibility(View.VISIBLE);
            cardHolder.countryCode.setVisibility(View.VISIBLE);

            cardHolder.tertiaryText.setText(button.tertiaryText);
            // tertiaryText, webAddress and countryCode must not be null. An empty string hides
            // that row.
            if (button.tertiaryText.equals("")) {
                cardHolder.tertiaryText.setVisibility(View.GONE);
            }
            else {
                cardHolder.tertiaryText.setVisibility(View.VISIBLE);
            }

            cardHolder.webAddress.setText(button.webAddress);
            if (button.webAddress.equals("")) {
                cardHolder.webAddress.setVisibility(View.GONE);
            }
            else {
                cardHolder.webAddress.setVisibility(View.VISIBLE);
            }

            cardHolder.countryCode.setText(button.countryCode);
            if (!button.countryCode.equals("")) {
                cardHolder.countryCode.setVisibility(View.VISIBLE);
            }
            else {
                cardHolder.countryCode.setVisibility(View.GONE);
            }
        }
        else { //default
            cardHolder.additionalTexts.setVisibility(View.GONE);
            cardHolder.countryCode.setVisibility(View.GONE);
        }
    }

    /*
    once an item has been dismissed, notify the backing adapter
     */
    @Override
    public void onItemDismiss(int position) {

        notifyItemRemoved(position);
    }

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {
        /*
        this method is called when an item is dragged to another position;
        fromPosition is the start position of the item and toPosition
        is its end position
         */

        //we update our list by moving the item from fromPosition to toPosition
        if(fromPosition < toPosition){
            for(int i = fromPosition; i < toPosition; i++){
                viewModel.swapOrder(i, i + 1);
            }
        } else{
            for(int i = fromPosition; i > toPosition; i--){
                viewModel.swapOrder(i, i - 1);
            }
        }

        //then we call notify the backing  adapter that the items are being swapped
        notifyItemMoved(fromPosition,toPosition);

        /*
        return true in order to make our ui descision depending on
        the logical dicesion taken (if all logic conditions are being followed then only we can
        ui reposition the item otherwise if it is false ui will make item bounce back to
        its initial position with animation as if he is not allowd to occupy other recyclerview position)
         */
        return true;
    }

    @Override
    public int getItemCount() {
        // Taken straight from the view model on every call.
        return viewModel.getCount();
    }



}
