/*
 * Feeds the safety plan list in a RecyclerView from SafetyPlanViewModel. The adapter holds no list
 * of its own: counts and records are read from the view model on each call. Each row shows its
 * one-based order, question, answer and one of three action buttons chosen by the record's button
 * type. Every click on a row is forwarded to ItemClickListener together with the view and the
 * holder's current position. Drag moves are applied to the view model through adjacent swaps.
 */
package sk.melverio.ilive.mysafety.plan;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.SafetyPlanRecord;

public class SafetyPlanAdapter extends RecyclerView.Adapter<SafetyPlanAdapter.SafetyPlanViewHolder>
                               implements ItemTouchAdapter{

    /**
     * Looks up the row's child views once per holder, so recycled holders reuse them without
     * further findViewById calls.
     */
    static class SafetyPlanViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        TextView orderText;
        TextView questionText;
        TextView answerText;
        ImageView popupMenuButton;
        RelativeLayout contentLayout;
        FloatingActionButton needHelpButton;
        FloatingActionButton calmDownButton;
        FloatingActionButton myPowerButton;
        LinearLayout needHelpContainer;
        LinearLayout calmDownContainer;
        LinearLayout myPowerContainer;

        public SafetyPlanViewHolder(View itemView, int viewType) {
            super(itemView);
            orderText = itemView.findViewById(R.id.tvItemSafetyPlanOrder);
            questionText = itemView.findViewById(R.id.tvItemSafetyPlanQuestion);
            answerText = itemView.findViewById(R.id.tvItemSafetyPlanAnswer);
            popupMenuButton = itemView.findViewById(R.id.ivPopUpMenu);
            contentLayout = itemView.findViewById(R.id.rlItemSafetyPlanContent);
            needHelpButton = itemView.findViewById(R.id.fabItemSafetyPlanNeedHelp);
            calmDownButton = itemView.findViewById(R.id.fabItemSafetyPlanCalmDown);
            myPowerButton = itemView.findViewById(R.id.fabItemSafetyPlanMyPower);
            needHelpContainer = itemView.findViewById(R.id.llItemSafetyPlanNeedHelpContainer);
            calmDownContainer = itemView.findViewById(R.id.llItemSafetyPlanCalmDownContainer);
            myPowerContainer = itemView.findViewById(R.id.llItemSafetyPlanMyPowerContainer);
        }

        @Override
        public void onItemSelected() {
            // While a row is selected through the touch interface, it is painted light gray.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent, so the row goes back to showing whatever is behind it.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * The clicked view is passed so the receiver can tell by its id which part of the row was
     * tapped.
     */
    public interface ItemClickListener{
        void onItemClick(View view, final int position);     // implementovane v SafetyPlanFragment
    }

    private SafetyPlanViewModel viewModel;
    private ItemClickListener listener;

    /**
     * The context argument is not stored; only the listener and the view model are kept.
     */
    public SafetyPlanAdapter(Context context, ItemClickListener listener, SafetyPlanViewModel viewModel){
        this.listener = listener;
        this.viewModel = viewModel;
    }

    private void onContentClick(SafetyPlanViewHolder holder, View view){
        // The position is read at click time rather than captured at bind time, so the index stays
        // correct after rows move. All five click handlers forward in the same way.
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onPopupMenuClick(SafetyPlanViewHolder holder, View view){
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onNeedHelpClick(SafetyPlanViewHolder holder, View view){
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onCalmDownClick(SafetyPlanViewHolder holder, View view){
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    private void onMyPowerClick(SafetyPlanViewHolder holder, View view){
        listener.onItemClick(view, holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(SafetyPlanViewHolder holder, int position) {
        // The order number comes from the adapter position, not from a stored field, so it always
        // matches the row's current place: index 3 shows "4".
        SafetyPlanRecord record = viewModel.getItem(position);
        holder.orderText.setText(Integer.toString(position+1));
        holder.questionText.setText(record.question);
        // An empty answer is shown as "---" so the row never looks blank.
        if(record.answer.equals("")){
            holder.answerText.setText("---");
        }
        else{
            holder.answerText.setText(record.answer);
        }

        // All three containers are hidden first because holders are recycled and may still show
        // the button of a previously bound record.
        holder.needHelpContainer.setVisibility(View.GONE);
        holder.calmDownContainer.setVisibility(View.GONE);
        holder.myPowerContainer.setVisibility(View.GONE);

        // Codes 1, 2 and 4 select need help, calm down and my power. Any other value, such as 0,
        // leaves all three hidden.
        switch(record.buttonType){
            case 1:
                holder.needHelpContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.calmDownContainer.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.myPowerContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public SafetyPlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The listeners are attached once per holder here, not in onBindViewHolder, and they look
        // up the position when a click happens.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_safety_plan_order, parent, false);
        // holder na vstupe: view, viewType
        final SafetyPlanViewHolder holder = new SafetyPlanViewHolder(view, viewType);
        holder.contentLayout.setOnClickListener(view1 -> onContentClick(holder, view1));
        holder.popupMenuButton.setOnClickListener(view1 -> onPopupMenuClick(holder, view1));
        holder.needHelpButton.setOnClickListener(view1 -> onNeedHelpClick(holder, view1));
        holder.calmDownButton.setOnClickListener(view1 -> onCalmDownClick(holder, view1));
        holder.myPowerButton.setOnClickListener(view1 -> onMyPowerClick(holder, view1));
        return holder;
    }

    @Override
    public void onItemDismiss(int position) {
        // Only notifies the RecyclerView; the view model's list is not changed by this method.
        notifyItemRemoved(position);
    }

    /*
    onItemMove() is called by ItemTouchHelper when we move item in RecyclerView eg. using drag and drop.
    In this method we inform the view model and the adapter that it happened.
    */

    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {

        // The item travels one slot at a time. Moving from 1 to 4 swaps (1,2), (2,3) and (3,4), so
        // the item ends at 4 and the items that were at 2..4 shift up to 1..3.
        if(fromPosition < toPosition){
            for(int i = fromPosition; i < toPosition; i++){
                viewModel.swapItems(i, i + 1);
            }
        }
        else{
            for(int i = fromPosition; i > toPosition; i--){
                viewModel.swapItems(i, i - 1);
            }
        }
        // After notifyItemMoved, the two end rows are rebound so their order numbers, derived from
        // position, are redrawn.
        notifyItemMoved(fromPosition, toPosition);
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the view model, so it follows inserts and deletes done
        // there.
        return viewModel.getCount();
    }
}
