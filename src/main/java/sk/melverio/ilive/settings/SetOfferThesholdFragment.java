/*
 * Edits AppSettings.lowMoodThreshold with two dependent checkboxes, where the second can only be
 * checked together with the first. onCreateView only inflates the layout. The work happens in
 * onStart, which finds the views, sets the label, attaches the listeners and then restores the
 * saved value, in that order. Every checkbox change writes the resulting value 0, 1 or 2 through
 * AppSettings.setOfferChoice, and clearing the first box also shows a warning dialog.
 */
package sk.melverio.ilive.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;

public class SetOfferThesholdFragment extends Fragment {

    TextView label;
    CheckBox firstCheckBox;
    CheckBox secondCheckBox;
    ImageView helpButton;

    View rootView;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_offertreshold, container, false);
    }

    /**
     * Runs on every start, so the views are looked up and the listeners reattached each time the
     * fragment starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        rootView = getView();
        context = getContext();
        bindViews();
        setLabelText();
        setListeners();
        // Runs after setListeners, so restoring fires the listeners. For a saved 2, checking the
        // first box writes 1, then checking the second writes 2 again, which leaves the stored
        // value unchanged.
        applySavedChoice();
    }

    /**
     * Each helper checks rootView because getView returns null when no view exists. The later
     * helpers rely on the fields set here.
     */
    private void bindViews() {
        if (rootView != null) {
            label = (TextView) rootView.findViewById(R.id.tvOfferThesholdLabel1);
            firstCheckBox = (CheckBox) rootView.findViewById(R.id.cbOfferTheshold1);
            secondCheckBox = (CheckBox) rootView.findViewById(R.id.cbOfferTheshold2);
            helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);
        }
    }

    private void setLabelText() {
        if (rootView != null) {
            label.setText(getResources().getString(R.string.settings_title_set_offertheshold));
        }
    }

    private void applySavedChoice() {
        if (rootView != null) {
            int choice = AppSettings.lowMoodThreshold;
            // 1 = first option only, 2 = both options
            switch (choice) {
                case 1 :
                    firstCheckBox.setChecked(true);
                    break;
                case 2 :
                    firstCheckBox.setChecked(true);
                    secondCheckBox.setChecked(true);
                    break;
            }
        }
    }

    private void setListeners() {
        if (rootView != null) {
            firstCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Clearing the first box also clears the second. That nested change fires the
                    // second listener, which writes 0; then this branch writes 0 and shows the
                    // warning.
                    if (!isChecked) {
                        secondCheckBox.setChecked(false);
                        AppSettings.setOfferChoice(context, 0);
                        DialogHelper.showWarningDialog((AppCompatActivity) getActivity(),
                                getActivity().getResources().getString(R.string.settings_set_notification_warning_title),
                                getActivity().getResources().getString(R.string.settings_set_notification_warning_nooffer));
                    } else if (secondCheckBox.isChecked()) {
                        AppSettings.setOfferChoice(context, 2);
                    } else {
                        AppSettings.setOfferChoice(context, 1);
                    }
                }
            });

            secondCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!isChecked) {
                        if (firstCheckBox.isChecked()) {
                            AppSettings.setOfferChoice(context, 1);
                        } else {
                            AppSettings.setOfferChoice(context, 0);
                        }
                    } else {
                        // Checking the second box forces the first on. The first box's listener
                        // sees the second already checked and writes 2, then this line writes 2
                        // too.
                        firstCheckBox.setChecked(true);
                        AppSettings.setOfferChoice(context, 2);
                    }
                }
            });

            // Opens a help dialog that uses the same title as the label.
            helpButton.setOnClickListener(v -> showHelp(v));
        }
    }

    private void showHelp(View v) {
        DialogHelper.showHelpDialog((AppCompatActivity) getActivity(),
                getActivity().getResources().getString(R.string.settings_title_set_offertheshold),
                getActivity().getResources().getString(R.string.help_message_offertreshold));
    }


}
