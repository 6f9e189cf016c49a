/*
 * Binds the view model's steps to RecyclerView rows and reports clicks and drag moves back. Each
 * row reads its step directly from GoalStepsViewModel, so the count and content follow the view
 * model's last cursor query. Rows form a staircase: the bottom row has no indent and number 1, and
 * each row above is indented a further 78 dp and numbered one higher. One emoticon marks the row
 * whose distance from the bottom equals the goal's completed count.
 */
package sk.melverio.ilive.mypower.goals.steps;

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

import shared.app.common.display.DimenUtils;
import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.GoalStep;
import sk.melverio.ilive.database.model.Goal;

public class StepsAdapter extends RecyclerView.Adapter<StepsAdapter.StepViewHolder> implements ItemTouchAdapter {

    private OnStepClickListener clickListener;
    private Context context;
    private GoalStepsViewModel viewModel;


    public StepsAdapter(Context context, OnStepClickListener clickListener,GoalStepsViewModel viewModel){

        this.clickListener=clickListener;
        this.context=context;
        this.viewModel=viewModel;
    }



    public interface OnStepClickListener {

        public void onItemClick(View view, int position);

    }

    /**
     * Each of the three item layouts must contain the card, check, menu and emoticon views, since
     * onCreateViewHolder sets a click listener on each.
     */
    static class StepViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        CardView cardView;
        ImageView checkIcon;
        TextView titleView;
        TextView descriptionView;
        ImageView menuButton;
        TextView orderView;
        View shiftView;
        ImageView emoticonView;



        public StepViewHolder(View itemView,int viewType) {

            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.cvItemGoalStepCard);
            checkIcon = (ImageView) itemView.findViewById(R.id.ivItemGoalStepCheck);
            titleView = (TextView) itemView.findViewById(R.id.tvItemGoalStepName);
            descriptionView = (TextView) itemView.findViewById(R.id.tvItemGoalStepDescription);
            menuButton = (ImageView) itemView.findViewById(R.id.ivPopUpMenu);
            RelativeLayout rlContent=(RelativeLayout)itemView.findViewById(R.id.rlItemGoalStepContent);

            orderView = (TextView) itemView.findViewById(R.id.tvItemGoalStepOrder);
            shiftView = itemView.findViewById(R.id.vItemGoalStepShift);

            emoticonView = (ImageView) itemView.findViewById(R.id.ivItemGoalStepEmoticon);

        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            // Colour 0 is fully transparent, undoing the gray from onItemSelected.
            itemView.setBackgroundColor(0);
        }

    }


    /**
     * All four handlers pass the clicked child view and the current adapter position; the fragment
     * tells them apart by view id.
     */
    private void onCardClick(StepViewHolder viewHolder,View v) {

      clickListener.onItemClick(v,viewHolder.getAdapterPosition());
    }

    private void onMenuClick(StepViewHolder viewHolder,View v) {

        clickListener.onItemClick(v,viewHolder.getAdapterPosition());
    }

    private void onCheckClick(StepViewHolder viewHolder,View v) {

        clickListener.onItemClick(v,viewHolder.getAdapterPosition());
    }


    private void onEmoticonClick(StepViewHolder viewHolder,View v) {

        clickListener.onItemClick(v,viewHolder.getAdapterPosition());
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflate your layout and pass it to view holder
        View view;
        if(viewType==BODY){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal_step, parent, false);
        }else
        if(viewType==FULL){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal_step_full, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goal_step_top, parent, false);
        }


        StepViewHolder holder=new StepViewHolder(view,viewType);

        holder.cardView.setOnClickListener(v -> onCardClick(holder,v));

        holder.menuButton.setOnClickListener(v -> onMenuClick(holder,v));

        holder.checkIcon.setOnClickListener(v -> onCheckClick(holder,v));

        holder.emoticonView.setOnClickListener(v -> onEmoticonClick(holder,v));

        return holder;


    }

    @Override
    public void onBindViewHolder(StepViewHolder holder, int position) {

        Goal goal=viewModel.getGoal();
        GoalStep step=viewModel.getStep(position);



        holder.titleView.setText(step.name);
        holder.descriptionView.setText(step.description);


        // With 4 items, position 0 shows 4 and the bottom row at position 3 shows 1.
        holder.orderView.setText(Integer.toString(getItemCount()-position));
        holder.orderView.setTextColor(goal.color);

        int step_width =DimenUtils.dpToPx(context,78);
        ViewGroup.LayoutParams params = holder.shiftView.getLayoutParams();
        // Position 0 of 4 items gets 3 × 78 dp; the bottom row gets 0.
        params.width =(getItemCount()-position-1)*step_width;



        if(step.completed){
            holder.checkIcon.setImageResource(R.drawable.check_met);
        }else{
            holder.checkIcon.setImageResource(R.drawable.check_dontmet);
        }



        int iconId=StepImages.getProgressImage(context, goal.stepCount, goal.completedCount);

        // Only one row shows the emoticon. The top row shows the end image when all steps are
        // done, and the bottom row shows the start image when none are. Otherwise it goes on the
        // row where item count minus position minus 1 equals completedCount; with 4 items and 1
        // done, that is position 2.
        if (iconId!=-1) {
            holder.emoticonView.setVisibility(View.VISIBLE);
            if (position == 0 && goal.stepCount == goal.completedCount) {
                holder.emoticonView.setImageResource(StepImages.getEndImage(context));
            } else if (position == getItemCount()-1 && goal.completedCount == 0) {
                holder.emoticonView.setImageResource(StepImages.getStartImage(context));
            }else if (getItemCount()-position-1 == goal.completedCount){
                holder.emoticonView.setImageResource(iconId);
            }else{
                holder.emoticonView.setVisibility(View.INVISIBLE);
            }
        } else{
            holder.emoticonView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        // Only the RecyclerView is told; nothing is removed from the view model or the database
        // here.
        notifyItemRemoved(position);
    }


    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {



        // The top row can neither move nor be a target, and a move between a completed and an
        // uncompleted step is refused. A move from 1 to 3 becomes the swaps 1↔2 and 2↔3. Each swap
        // requeries, so the next swap reads the updated order.
        if((fromPosition==0)||(toPosition==0)){

            return false;

        }else if((viewModel.getStep(fromPosition).completed!=viewModel.getStep(toPosition).completed)){

            return false;
        }



        if (fromPosition < toPosition) {

            for (int i = fromPosition; i < toPosition; i++) {

                viewModel.swapSteps(i,i+1);

            }

        } else {

            for (int i = fromPosition; i > toPosition; i--) {
                viewModel.swapSteps(i,i-1);

            }

        }


        notifyItemMoved(fromPosition, toPosition);
        // Both end rows are rebound, since their number and indent depend on position.
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);

        return true;
    }

    @Override
    public int getItemCount() {


           return viewModel.getStepCount();
    }


    private static final int BODY = 1;
    private static final int FULL = 2;
    private static final int TOP = 3;

    @Override
    public int getItemViewType(int position) {
        GoalStep step=viewModel.getStep(position);

        // An empty name, as on the synthetic top row, selects TOP; the add and edit dialogs here
        // do not save empty names.
        if(step.name.equals("")){
            return TOP;
        }else if(step.selected){
            return FULL;
        }else {
            return BODY;
        }
    }



}
