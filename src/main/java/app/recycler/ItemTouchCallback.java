package app.recycler;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class to handle item touch events
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;

    /**
     * Constructor
     *
     * @param adapter Adapter
     */
    public ItemTouchCallback(ItemTouchAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Returns whether ItemTouchHelper should start a drag and drop operation if an item is long pressed.
     *
     * @return True if ItemTouchHelper should start dragging an item when it is long pressed, false otherwise.
     */
    @Override
    public boolean isLongPressDragEnabled()
    {
        return true;
    }

    /**
     * Returns whether ItemTouchHelper should start a swipe operation if a pointer is swiped over the View.
     *
     * @return True if ItemTouchHelper should start swiping an item when user swipes a pointer over the View, false otherwise.
     */
    @Override
    public boolean isItemViewSwipeEnabled()
    {
        // Swiping is off and getMovementFlags gives no swipe flags, so a user swipe never reaches
        // onSwiped.
        return false;
    }

    /**
     * Defines the drag and drop and swipe directions.
     *
     * @param recyclerView RecyclerView
     * @param viewHolder ViewHolder
     * @return int
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Only vertical drag is allowed, and 0 means no swipe directions.
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    /**
     * Called when ItemTouchHelper wants to move the dragged item from its old position to the new position.
     *
     * @param recyclerView RecyclerView
     * @param source ViewHolder
     * @param target ViewHolder
     * @return true if the item was moved
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        // The adapter's return value is ignored and true is always returned. The adapter must move
        // its data and notify the change itself.
        adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    /**
     * Called when the item is swiped
     *
     * @param viewHolder ViewHolder
     * @param direction int
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * Called when the item is selected
     *
     * @param viewHolder ViewHolder
     * @param actionState int
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE)
        {
            // Every view holder in the attached RecyclerView must implement ItemTouchViewHolder,
            // or this throws ClassCastException. In the idle state the holder is null, so it is
            // skipped.
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Called when the item is unselected
     *
     * @param recyclerView RecyclerView
     * @param viewHolder ViewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // The super call comes first so the helper resets the view before the holder clears its
        // selected look.
        super.clearView(recyclerView, viewHolder);

        ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }
}
