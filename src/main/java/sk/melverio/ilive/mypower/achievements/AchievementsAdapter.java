package sk.melverio.ilive.mypower.achievements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import datetime.DateUtils;
import app.files.FileHelper;
import app.recycler.ItemTouchAdapter;
import app.recycler.ItemTouchViewHolder;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.model.Achievement;
import sk.melverio.ilive.mypower.achievements.cliparts.ClipartImages;

/**
 * Adapter <code>{@literal RecyclerView.Adapter<AchievementsAdapter.AchievementViewHolder>}</code>
 * for the RecyclerView in the MyPower Achievements page.
 */
public class AchievementsAdapter extends RecyclerView.Adapter<AchievementsAdapter.AchievementViewHolder>
        implements ItemTouchAdapter {

    /**
     * Holds no list of its own. The item count and every record are read from the view model's
     * cursor at bind time.
     */
    private AchievementsViewModel viewModel;

    /**
     * Click listener for the item's content and menu button.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    private ItemClickListener clickListener;

    /**
     * Resolved once in the constructor. When null, rows show only the clipart or the default
     * trophy, never a stored photo.
     */
    private String photoDir;


    /**
     * View holder class
     */
    static class AchievementViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        CircleImageView photo;
        TextView titleView;
        TextView dateView;
        ImageView menuButton;
        ImageView searchedOutIcon;
        RelativeLayout contentLayout;

        /**
         * Looks up the row's child views once. onCreateViewHolder then attaches click listeners to
         * contentLayout and menuButton.
         */
        public AchievementViewHolder(View itemView, int viewType) {
            super(itemView);
            this.photo = itemView.findViewById(R.id.civItemAchievementPhoto);
            this.titleView = itemView.findViewById(R.id.tvItemAchievementTitle);
            this.dateView = itemView.findViewById(R.id.tvItemAchievementDate);
            this.menuButton = itemView.findViewById(R.id.ivPopUpMenu);
            this.searchedOutIcon = itemView.findViewById(R.id.ivSearchedOutIcon);
            this.contentLayout = itemView.findViewById(R.id.rlItemAchievementContent);
        }

        @Override
        public void onItemSelected() {
            // Marks the row while it is being dragged. onItemClear removes the mark.
            itemView.setBackgroundColor(Color.GRAY);
        }

        @Override
        public void onItemClear() {
            // A color of 0 is fully transparent, so this clears the gray set in onItemSelected.
            itemView.setBackgroundColor(0);
        }
    }

    public AchievementsAdapter(Context context, ItemClickListener clickListener,
                               AchievementsViewModel viewModel) {
        this.clickListener = clickListener;
        this.viewModel = viewModel;
        this.photoDir = FileHelper.getAchievementsDirectory(context);
    }

    /**
     * One of the drag and drop callbacks. Invoked when an item is moved.
     * @param fromPosition position before the drag
     * @param toPosition position after the drag
     * @return true = succeeded
     */
    @Override
    public synchronized boolean onItemMove(int fromPosition, int toPosition) {
        // change the USERORDER in the database ...
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                viewModel.swapUserOrder(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                viewModel.swapUserOrder(i, i - 1);
            }
        }
        // ... and update RecyclerView for animation
        notifyItemMoved(fromPosition, toPosition);
        // The move is always reported as accepted.
        return true;
    }

    /**
     * One of the drag and drop callbacks. Invoked when an item is dismissed.
     * @param position position of the dismissed item
     */
    @Override
    public void onItemDismiss(int position) {
        // Only notifies the RecyclerView. No database row is touched here.
        notifyItemRemoved(position);
    }

    /**
     * Handling the onclick event on the item's menu button.<br>
     * Present the ImageView reference to the click listener.
     */
    private void onMenuClick(AchievementViewHolder holder, View view) {
        // The position is read at click time because holders are recycled. It is forwarded
        // unchanged, even when RecyclerView reports NO_POSITION (-1).
        clickListener.onItemClick(view, holder.getAdapterPosition());
    }

    /**
     * Handling the onclick event on the item's content.<br>
     * Present the CircleImageView reference to the click listener.
     */
    private void onPhotoClick(AchievementViewHolder holder, View view) {
        // Passes the photo view rather than the clicked layout. The fragment then sees
        // R.id.civItemAchievementPhoto and uses that view as the shared element of the scene
        // transition.
        clickListener.onItemClick(holder.photo, holder.getAdapterPosition());
    }

    @NonNull
    @Override
    public AchievementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_achievement, parent, false);
        AchievementViewHolder holder = new AchievementViewHolder(view, viewType);

        // Listeners are attached once per holder and never in onBindViewHolder, so a rebind does
        // not re-create them.
        holder.contentLayout.setOnClickListener(v -> onPhotoClick(holder, v));
        holder.menuButton.setOnClickListener(v -> onMenuClick(holder, v));

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull AchievementsAdapter.AchievementViewHolder holder, int position) {
        // getItemCount is 0 until the view model's data is ready, so binding only happens once
        // records can be read.
        Achievement record = viewModel.getRecord(position);

        // title
        holder.titleView.setText(record.title);
        // Date
        holder.dateView.setText(DateUtils.formatDateLocalized(record.date));
        // Order of precedence: a stored photo replaces the clipart, and the trophy is used only
        // when neither exists. Each branch sets an image, so a recycled holder never keeps a
        // previous row's picture.
        Integer iconId = ClipartImages.getDrawableId(record.clipartId);
        if (iconId != null) {
            // set the icon selected by the user
            holder.photo.setImageResource(iconId.intValue());
        }
        // set the photo taken by the user
        if (photoDir != null && !record.photoFile.equals("")
                && FileHelper.fileExists(photoDir + File.separator + record.photoFile)) {
            Bitmap bitmap = BitmapFactory.decodeFile(photoDir + File.separator + record.photoFile);
            holder.photo.setImageBitmap(bitmap);
        } else if (iconId == null) {
            // Reached only when there is no usable photo and the clipart name maps to no drawable.
            holder.photo.setImageResource(R.drawable.ach_golden_trophy_240);
        }

        // The view model sets this to the row found by the last search and resets it to null after
        // 5 seconds.
        Integer searchPosition = viewModel.getScrollPosition();
        // Both visibility states are set explicitly because the holder may still carry the icon
        // from another row.
        if (searchPosition != null && searchPosition.intValue() == position) {
            holder.searchedOutIcon.setVisibility(View.VISIBLE);
        } else {
            holder.searchedOutIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return viewModel.getItemCount();
    }
}
