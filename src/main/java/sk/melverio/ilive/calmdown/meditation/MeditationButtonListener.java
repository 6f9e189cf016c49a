/*
 * Callback through which a meditation button reports a tap with its record.
 */
package sk.melverio.ilive.calmdown.meditation;

import android.view.View;

public interface MeditationButtonListener {
    public void onButtonClicked(MeditationRecord record, View view);
}
