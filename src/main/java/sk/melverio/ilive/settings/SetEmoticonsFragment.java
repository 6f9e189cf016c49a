/*
 * Shows the five current emoticons, a button that opens the emoticon set chooser, and a help
 * button. onStart binds views from getView(), sets the title, schedules the five images to load
 * 200 ms later through the handler and attaches the listeners; onStop drops a load that is still
 * pending. The chooser is started through the hosting activity with request code 200, so its
 * result arrives there, and refresh lets callers reload the images.
 */
package sk.melverio.ilive.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import dialogs.DialogHelper;
import sk.melverio.ilive.R;
import sk.melverio.ilive.emoticon.EmoticonResources;

public class SetEmoticonsFragment extends Fragment
{
    View rootView;

    TextView labelText;
    Button selectButton;
    ImageView helpButton;

    ImageView emoticon1Image;
    ImageView emoticon2Image;
    ImageView emoticon3Image;
    ImageView emoticon4Image;
    ImageView emoticon5Image;
    /** Runs the delayed image load; cleared at onStop, and onStart posts the load again. */
    private final Handler handler = new Handler();

    /**
     * Loads emoticons 0 to 4 into the five image views through EmoticonResources on each call. It
     * does nothing while the view is null, which also covers refresh being called before onStart
     * has bound the views.
     */
    private void loadEmoticonImages()
    {
        if (rootView != null) {
            emoticon1Image.setImageBitmap(EmoticonResources.loadEmoticon(getContext(), 0));
            emoticon2Image.setImageBitmap(EmoticonResources.loadEmoticon(getContext(), 1));
            emoticon3Image.setImageBitmap(EmoticonResources.loadEmoticon(getContext(), 2));
            emoticon4Image.setImageBitmap(EmoticonResources.loadEmoticon(getContext(), 3));
            emoticon5Image.setImageBitmap(EmoticonResources.loadEmoticon(getContext(), 4));
        }
    }

    private void findViews()
    {
        if (rootView != null) {
            labelText = (TextView) rootView.findViewById(R.id.tvSetEmoticonsLabel1);
            selectButton = (Button) rootView.findViewById(R.id.btSetEmoticonsSelect);
            helpButton = (ImageView) rootView.findViewById(R.id.ivHelpButton1);
            emoticon1Image = (ImageView) rootView.findViewById(R.id.ivSetEmoticonsEmo1);
            emoticon2Image = (ImageView) rootView.findViewById(R.id.ivSetEmoticonsEmo2);
            emoticon3Image = (ImageView) rootView.findViewById(R.id.ivSetEmoticonsEmo3);
            emoticon4Image = (ImageView) rootView.findViewById(R.id.ivSetEmoticonsEmo4);
            emoticon5Image = (ImageView) rootView.findViewById(R.id.ivSetEmoticonsEmo5);
        }
    }

    private void applyTitle()
    {
        if (rootView != null) {
            labelText.setText(getResources().getString(R.string.settings_title_set_emoticons));
        }
    }

    private void setListeners()
    {
        if (rootView != null) {
            // select button
            selectButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                        openEmoticonChooser();
                }
            }); // select button listener

            helpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    DialogHelper.showHelpDialog((AppCompatActivity)SetEmoticonsFragment.this.getActivity(),
                            SetEmoticonsFragment.this.getActivity().getResources()
                                    .getString(R.string.settings_title_set_emoticons),
                            SetEmoticonsFragment.this.getActivity().getResources()
                                    .getString(R.string.help_message_emoticons) );
                }
            }); // helpBUtton listener
        } // if rootView
    } // setListeners

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // This only inflates the layout; views are bound in onStart, which reads the inflated view
        // back through getView().
        return inflater.inflate(R.layout.fragment_set_emoticons, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        getContext();
        rootView = getView();
        findViews();
        applyTitle();
        // The load waits 200 ms on the handler, so it can be cancelled in onStop if the fragment
        // stops first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadEmoticonImages();
            }
        }, 200);

        // Listeners are attached after the load is scheduled but before it runs, so the buttons
        // work while the images are still pending.
        setListeners();
    }

    @Override
    public void onStop()
    {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Public entry point that reloads the five images at once, without the 200 ms delay used in
     * onStart.
     */
    public void refresh()
    {
        loadEmoticonImages();
    }

    public void openEmoticonChooser()
    {
        // show chooser dialog:
        Intent intent = new Intent(getActivity(), EmoticonSetChooserDialogActivity.class);
        // This uses the activity's startActivityForResult instead of the fragment's own, so the
        // result with request code 200 goes to the activity's onActivityResult and not to this
        // fragment.
        getActivity().startActivityForResult(intent, 200);
    }

}
