/*
 * Callback receiving the clicked view and its position.
 */
package sk.melverio.ilive.mydiary;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
