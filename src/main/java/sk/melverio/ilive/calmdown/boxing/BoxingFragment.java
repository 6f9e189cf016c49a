/*
 * Boxing section: a single text field that the clear action empties. Play and undo do nothing, and
 * back is never consumed, so the activity finishes.
 */
package sk.melverio.ilive.calmdown.boxing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownSection;

public class BoxingFragment extends Fragment implements CalmDownSection {

    View rootView;
    EditText boxingText;

    /**
     * Called from onActivityCreated, where getView already returns the inflated view; clear needs
     * boxingText to be bound here first.
     */
    private void bindViews() {
        this.rootView = this.getView();
        if(this.rootView != null)
            this.boxingText = (EditText)this.rootView.findViewById(R.id.edCalmDownBoxingText);
    }

    @Override
    public void clear() {
        this.boxingText.setText("");
    }

    @Override
    public void togglePlay() {
        // no play here
    }

    /**
     * Returning false lets the activity finish on back.
     */
    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void undo() {
        // no undo
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.bindViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_calm_down_boxing,container, false);
    }
}
