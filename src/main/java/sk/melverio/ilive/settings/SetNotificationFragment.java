/*
 * Controls whether reminder notifications are on and which sound they use. updateViews copies the
 * enabled flag and the sound title from AppSettings into the checkbox, the label and the sound
 * row; it runs again after each toggle and through refreshViews. Toggling the checkbox persists
 * the flag, passes it to the host activity's setFragmentsShown, warns when notifications are
 * turned off, and reschedules the alarm. Picking a sound hands off to the system ringtone picker
 * through the host activity.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;

import sk.melverio.ilive.R;
import sk.melverio.ilive.notif.NotificationAlarmScheduler;

public class SetNotificationFragment extends Fragment
{

    View rootView;
    TextView soundNameText;
    Button selectSoundButton;
    CheckBox enableCheckBox;
    ImageView helpButton;
    RelativeLayout soundRow;

    @Override
    public View onCreateView(
        LayoutInflater inflater,
        ViewGroup container,
        Bundle savedInstanceState
    )
    {
        return inflater.inflate(R.layout.fragment_set_notification, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getContext();
        rootView = getView();

        findViews();
        updateViews();
        setListeners();
    }

    private void updateViews()
    {
        if (rootView != null) {
            // setChecked only fires the change listener when the state differs, so calling this
            // from that listener or from a later onStart does not loop.
            enableCheckBox.setChecked(AppSettings.notificationsEnabled);
            // An empty URI means no sound. Any other value is resolved to a title, and a failure
            // in that lookup, such as getRingtone returning null, shows "???" instead.
            if ("".equals(AppSettings.ringtoneUri)) {
                soundNameText.setText(R.string.settings_set_notification_sound_nosound);
            } else {
                try {
                    Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(AppSettings.ringtoneUri));
                    soundNameText.setText(ringtone.getTitle(getContext()));
                } catch (Exception e) {
                    soundNameText.setText("???");
                }
            }

            soundRow.setVisibility(AppSettings.notificationsEnabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Find views in layout
     */
    private void findViews()
    {
        if (rootView != null) {
            soundNameText = (TextView) rootView.findViewById(R.id.tvSetNotificationSoundName1);
            selectSoundButton = (Button) rootView.findViewById(R.id.btSetNotificationSelectSound);
            helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);
            enableCheckBox = (CheckBox) rootView.findViewById(R.id.cbSetNotificationEnable1);
            soundRow = (RelativeLayout) rootView.findViewById(R.id.rlSetNotificationSound);
        }
    }

    /**
     * Pick ringtone
     */
    private void pickRingtone()
    {
        // mark that we will change notification channel params
        AppSettings.saveBoolean(getActivity(), "notif_channel_param_changed", true);

        // The picker lists notification sounds and preselects the currently stored URI.
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getActivity().getResources().getString(R.string.settings_set_notification_sound_dialog_title));
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(AppSettings.ringtoneUri));
        // Request code 400 routes the picked sound to the host activity's onActivityResult, not to
        // this fragment, because the launch goes through getActivity().
        getActivity().startActivityForResult(intent, 400);
    }

    private void setListeners()
    {
        if (rootView != null) {
            selectSoundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    pickRingtone();
                }
            });
            enableCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                    CompoundButton buttonView,
                    boolean isChecked
                )
                {
                    // Persists the choice, then hands it to the host activity, which must
                    // implement FragmentVisibilityListener or the cast throws ClassCastException.
                    AppSettings.setNotificationsEnabled(getContext(), isChecked);
                    ((FragmentVisibilityListener) getActivity()).setFragmentsShown(isChecked);
                    updateViews();

                    if (!isChecked) {
                        DialogHelper.showWarningDialog(
                            (AppCompatActivity) getActivity(),
                            getActivity().getResources().getString(R.string.settings_set_notification_warning_title),
                            getActivity().getResources().getString(R.string.settings_set_notification_warning_nonotification)
                        );
                    }

                    // As with the interval apply button, the stored next alarm time is reset to 0
                    // before setAlarm receives the new enabled state.
                    AppSettings.saveNextAlarmTime(getContext(), 0L);
                    NotificationAlarmScheduler.setAlarm(getContext(), isChecked);
                }
            });

            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    String message = getActivity().getResources().getString(R.string.help_message_notification);

                    DialogHelper.showHelpDialog(
                        (AppCompatActivity) getActivity(),
                        getActivity().getResources().getString(R.string.help_title_notification),
                        message
                    );

                }
            });
        }
    }

    /**
     * Update views by external call
     */
    public void refreshViews()
    {
        // Lets code outside the fragment redraw the checkbox, the sound title and the sound row
        // from AppSettings.
        updateViews();
    }

}
