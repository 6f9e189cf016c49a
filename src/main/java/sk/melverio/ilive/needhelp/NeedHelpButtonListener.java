/*
 * Callback through which a NeedHelpButton reports which of its views was tapped.
 */
package sk.melverio.ilive.needhelp;

import android.view.View;

public interface NeedHelpButtonListener {

    void onButtonClick(NeedHelpButton needHelpButton, View view);
}
