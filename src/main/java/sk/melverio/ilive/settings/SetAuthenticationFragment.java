/*
 * Shows one checkbox for the PIN feature, plus a help button. On each onStart it binds views from
 * getView(), sets the label, attaches the listeners and then applies the stored state; every step
 * is skipped when the view is null. Toggling the box writes the "use_interval_max" boolean. While
 * the lock security level is nonzero the box is disabled, and a check writes nothing.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.security.LockSecurity;

public class SetAuthenticationFragment extends Fragment
{
    Context context;
    View rootView;

    CheckBox pinCheckBox;
    ImageView helpButton;

    TextView labelText;

    private void findViews()
    {
        if (rootView != null) {
            labelText = rootView.findViewById(R.id.tvAuthenticationLabel1);
            pinCheckBox = rootView.findViewById(R.id.cbAuthenticationPin);
            helpButton = rootView.findViewById(R.id.ivHelpButton1);
        }
    }

    private void applyLabelText()
    {
        if (rootView != null) {
            labelText.setText(getResources().getString(R.string.settings_title_set_authentication));
        }
    }

    private void setListeners()
    {
        if (rootView != null) {
            pinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b)
                {
                    // Unchecking always writes false; checking writes true only when the security
                    // level is 0.
                    if (!b) {
                        AppSettings.saveBoolean(context, "use_interval_max", false);
                    } else {
                        if (LockSecurity.getLockSecurityLevel(getActivity()) != 0) {
                            // feature forced (the checkbox is disabled)
                            return;
                        }
                        AppSettings.saveBoolean(context, "use_interval_max", true);
                    }
                }
            }); // pin enabled checbox listener

            helpButton.setOnClickListener((view) -> showHelp(view));
        }
    } // setListeners

    /**
     * This runs after setListeners, so setChecked(true) here also fires the listener, which writes
     * true again when the level is 0. The box is never unchecked here, so a false pinEnabled
     * leaves it as it was.
     */
    private void applyCheckState()
    {
        if (rootView != null) {
            int securityLevel = LockSecurity.getLockSecurityLevel(getContext());
            if (securityLevel != 0) {
                pinCheckBox.setEnabled(false);
            }
            if (AppSettings.pinEnabled) {
                pinCheckBox.setChecked(true);
            }
        }
    }

    private void showHelp(View view)
    {
        DialogHelper.showHelpDialog((AppCompatActivity)this.getActivity(),
                this.getActivity().getResources().getString(R.string.settings_title_set_authentication),
                this.getActivity().getResources().getString(R.string. help_message_authentication) );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The view is only inflated here; binding waits for onStart, which reads the view back
        // through getView().
        return inflater.inflate(R.layout.fragment_set_authentication, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        this.context = getContext(); // this gives context
        // Views are looked up afresh on each start, so the listeners are attached again each time.
        rootView = getView();
        findViews();
        applyLabelText();
        setListeners();
        applyCheckState();
    }
}
