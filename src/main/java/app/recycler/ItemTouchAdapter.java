package app.recycler;

/**
 * Adapter needs to implement this interface to receive callbacks with item touch events
 */
public interface ItemTouchAdapter {

    /**
     * Called on item dismiss
     * @param position position
     */
    void onItemDismiss(int position);

    /**
     * Called on item moved
     * @param fromPosition fromPosition
     * @param toPosition toPosition
     * @return boolean
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
