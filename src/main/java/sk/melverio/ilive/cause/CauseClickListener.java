/*
 * Callback that CauseOnlyIconView invokes after a click has toggled its selection.
 */
package sk.melverio.ilive.cause;

public interface CauseClickListener {

    void onCauseClicked(CauseOnlyIconView causeView);

}
