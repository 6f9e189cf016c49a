package app.recycler;

/**
 * View holder needs to implement this interface to receive callbacks with item touch events
 */
public interface ItemTouchViewHolder
{
    /**
     * Called when the item is selected
     */
    void onItemSelected();

    /**
     * Called when the item clear selection
     */
    void onItemClear();
}
