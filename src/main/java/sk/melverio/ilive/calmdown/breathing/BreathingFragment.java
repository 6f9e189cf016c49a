/*
 * Breathing section: an animated BreathingView paces breaths, a phase-time seek bar sets how long
 * one rise or fall takes, and a slide-in tune panel edits the pauses at the top and bottom of each
 * breath. While running, a Handler loop advances progress every 50 ms by progressStep and passes
 * it to the view, wrapping to 0 past 1. Pauses picked in the panel are held as tuned values and
 * previewed on a ZigzagView; only Set copies them to the applied values and rebuilds the breathing
 * path. Views are built in onCreateView, bound and wired in onActivityCreated, and the loop is
 * stopped through clear when the view is destroyed.
 */
package sk.melverio.ilive.calmdown.breathing;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lib.ui.widgets.anim.ViewAnimations;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownSection;

public class BreathingFragment extends Fragment implements CalmDownSection {

    View rootView;
    SeekBar phaseTimeSeekBar;
    TextView phaseTimeValue;
    TextView phaseTimeMinus;
    TextView phaseTimePlus;
    ImageView tuneButton;
    ImageView tuneCloseButton;
    LinearLayout settingsContainer;
    SeekBar tuneTopSeekBar;
    SeekBar tuneBottomSeekBar;
    Button setButton;
    Button defaultButton;
    BreathingView breathingView;
    ZigzagView zigzagView;

    /**
     * Flipped by togglePlay and reset by clear; the loop checks it on every tick.
     */
    private boolean running;
    /**
     * Incremented by each started loop. A loop keeps running only while it holds the latest value.
     */
    private int loopId;
    /**
     * Fraction of the breathing path covered so far, from 0 to 1.
     */
    private float progress = 0f;
    /**
     * Fraction of the path added per 50 ms tick, recomputed by calcDashScale whenever the phase
     * time changes.
     */
    private float progressStep = 0.001f;
    /**
     * Applied pauses shape the breathing path; the tuned pair holds panel edits until Set or
     * Default.
     */
    private float topPause = 0.1f;
    private float tunedTopPause = 0.1f;
    private float bottomPause = 0.7f;
    private float tunedBottomPause = 0.7f;
    /**
     * Duration in milliseconds of one rise or fall, equal to (phase seek bar progress + 10) * 100.
     */
    private float millis;


    private void bindViews() {

        this.rootView = this.getView();

        if(this.rootView != null) {

            this.phaseTimeSeekBar = (SeekBar) this.rootView.findViewById(R.id.sbCalmDownBreathingPhaseTimeSeekBar);
            this.phaseTimeValue = (TextView) this.rootView.findViewById(R.id.tvCalmDownBreathingPhaseTimeValue);
            this.tuneButton = (ImageView) this.rootView.findViewById(R.id.ivCalmDownBreathingTune);
            this.tuneTopSeekBar = (SeekBar) this.rootView.findViewById(R.id.sbCalmDownBreathingTuneTopSeekBar);
            this.tuneBottomSeekBar = (SeekBar) this.rootView.findViewById(R.id.sbCalmDownBreathingTuneBottomSeekBar);
            this.setButton = (Button) this.rootView.findViewById(R.id.btCalmDownBreathingSet);
            this.defaultButton = (Button) this.rootView.findViewById(R.id.btCalmDownBreathingDefault);
            this.tuneCloseButton = (ImageView) this.rootView.findViewById(R.id.ivCalmDownBreathingTuneClose);
            this.phaseTimeMinus = (TextView) this.rootView.findViewById(R.id.tvCalmDownBreathingPhaseTimeMinus);
            this.phaseTimePlus = (TextView) this.rootView.findViewById(R.id.tvCalmDownBreathingPhaseTimePlus);
        }

    }

    /**
     * Runs as a posted task after layout, so getHeight is known. It pushes the panel down by its
     * own height before making it visible. The disabled state is what handleBack reads as a closed
     * panel.
     */
    private void showSettings() {
        this.settingsContainer.setY(this.settingsContainer.getY() + this.settingsContainer.getHeight());
        this.settingsContainer.setVisibility(View.VISIBLE);
        this.settingsContainer.setEnabled(false);
    }

    /**
     * Stops at 0, the lowest phase time of 1.0; the seek bar listener then updates the text,
     * millis and step.
     */
    private void decreasePhaseTime(View view) {
        int val = this.phaseTimeSeekBar.getProgress();
        if(val > 0) {
            val=val-1;
            this.phaseTimeSeekBar.setProgress(val);
        }
    }

    /**
     * Stops at 50, which gives a phase time of 6.0; the seek bar listener does the rest of the
     * update.
     */
    private void increasePhaseTime(View view) {
        int val = this.phaseTimeSeekBar.getProgress();
        if(val < 50) {
            val=val+1;
            this.phaseTimeSeekBar.setProgress(val);
        }
    }

    /**
     * Applies the tuned pauses to a 50-step breathing path, which setPattern also saves, then
     * closes the panel through its close button.
     */
    private void applyTune(View view) {
        this.topPause = this.tunedTopPause;
        this.bottomPause = this.tunedBottomPause;
        this.breathingView.setPattern(this.topPause, this.bottomPause, 50);
        this.tuneCloseButton.callOnClick();
    }

    /**
     * Restores the 0.1 and 0.7 defaults for both the tuned and applied pauses, redraws both views,
     * moves the seek bars to match and closes the panel.
     */
    private void resetTune(View view) {
        this.tunedTopPause = 0.1f;
        this.tunedBottomPause = 0.7f;
        this.topPause = 0.1f;
        this.bottomPause = 0.7f;
        this.breathingView.setPattern(this.topPause, this.bottomPause, 50);
        this.zigzagView.setZigzag(this.tunedTopPause, this.tunedBottomPause, 10);
        this.syncTuneViews();
        this.tuneCloseButton.callOnClick();
    }

    private void onTuneClick(View view) {
        ViewAnimations.slideIn(this.settingsContainer, 400);
    }

    private void onTuneCloseClick(View view) {
        ViewAnimations.slideOut(this.settingsContainer, 400);
    }

    private void bindListeners() {

        this.phaseTimeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is shifted by 10 and shown in tenths: progress 20 gives val 30, the
                // text 3.0 plus the unit, and millis 3000.
                int val = progress + 10;
                BreathingFragment.this.phaseTimeValue.setText(((float)val)/10f + BreathingFragment.this.getString(R.string.activity_calmdown_painting_disappearingtime_unit));
                // setMillisOfFragment also saves this value to preferences.
                BreathingFragment.this.millis = val*100f;
                BreathingFragment.this.breathingView.setMillisOfFragment(BreathingFragment.this.millis);
                // The 50 here matches the 50 ms tick delay of the animation loop.
                BreathingFragment.this.progressStep = breathingView.calcDashScale(BreathingFragment.this.millis, 50f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing, only updating UI
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing, only updating UI
            }

        });

        this.phaseTimeMinus.setOnClickListener(view -> decreasePhaseTime(view));
        this.phaseTimePlus.setOnClickListener(view -> increasePhaseTime(view));

        this.tuneBottomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 maps to 0.1 and 6 maps to 0.7; only the preview changes until Set.
                BreathingFragment.this.tunedBottomPause = ((float)progress + 1f) / 10f;
                BreathingFragment.this.zigzagView.setZigzag(BreathingFragment.this.tunedTopPause, BreathingFragment.this.tunedBottomPause, 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing
            }
        });

        this.tuneTopSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Uses the same mapping as the bottom bar, so both pauses range the same way.
                BreathingFragment.this.tunedTopPause = ((float)progress + 1f)/ 10f;
                BreathingFragment.this.zigzagView.setZigzag(BreathingFragment.this.tunedTopPause, BreathingFragment.this.tunedBottomPause, 10);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // nothing
            }
        });

        this.setButton.setOnClickListener(view -> applyTune(view));

        this.defaultButton.setOnClickListener(view -> resetTune(view));

        this.tuneButton.setOnClickListener(view -> onTuneClick(view));

        this.tuneCloseButton.setOnClickListener(view -> onTuneCloseClick(view));
    }


    /**
     * Inverts the listener mappings: millis 3000 gives progress round(30) - 10 = 20, and a pause
     * of 0.7 gives round(7) - 1 = 6. A changed progress fires the listeners, which write the same
     * values back.
     */
    private void syncTuneViews() {

        this.phaseTimeSeekBar.setProgress(Math.round(this.millis/100)-10);
        this.phaseTimeValue.setText(((float)(this.phaseTimeSeekBar.getProgress() + 10))/10f + this.getString(R.string.activity_calmdown_painting_disappearingtime_unit));
        this.tuneBottomSeekBar.setProgress(Math.round(this.tunedBottomPause*10)-1);
        this.tuneTopSeekBar.setProgress(Math.round(this.tunedTopPause*10)-1);
    }

    /**
     * The Handler binds to the calling thread, which here is the main thread through
     * onActivityCreated or a click. Each loop captures its own id.
     */
    private void startAnimationLoop() {

        final Handler handler = new Handler();
        final int id = ++this.loopId;

        // Each run re-posts itself after 50 ms, but only while running is true and no newer loop
        // has started.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If play is turned off and on again before the next tick, the old run finds its
                // id outdated and stops, so only the new loop advances progress.
                if(BreathingFragment.this.running && id == BreathingFragment.this.loopId) {
                    handler.postDelayed(this, 50);
                    BreathingFragment.this.progress += BreathingFragment.this.progressStep;
                    // Past the end, the dash restarts from the start of the path.
                    if(BreathingFragment.this.progress > 1f)
                        BreathingFragment.this.progress = 0f;
                    BreathingFragment.this.breathingView.setProgress(BreathingFragment.this.progress);
                }
            }
        });
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * The loop stops at its next tick because running is false, and the dash is drawn empty at the
     * path start.
     */
    @Override
    public void clear() {
        this.running = false;
        this.progress = 0f;
        this.breathingView.setProgress(this.progress);
    }

    /**
     * Turning off only clears the flag, and the pending tick then ends. Turning on starts a new
     * loop with a new id.
     */
    @Override
    public void togglePlay() {
        this.running = !this.running;

        if(this.running)
            this.startAnimationLoop();
    }

    /**
     * The panel counts as open while its container is enabled; back then closes it and is
     * consumed.
     */
    @Override
    public boolean handleBack() {

        if(this.settingsContainer.isEnabled()) {
            this.tuneCloseButton.callOnClick();
            return true;
        }

        return false;
    }

    @Override
    public void undo() {
        //nothing
    }

    /**
     * getView is non-null here. Listeners are wired before syncTuneViews so its seek bar changes
     * update the text and values. The loop started here ends on its first tick, because running is
     * still false from onCreateView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The screen stays on while this view is shown, whichever page was shown before.
        this.getView().setKeepScreenOn(true);

        this.bindViews();
        this.bindListeners();
        this.syncTuneViews();
        this.startAnimationLoop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.running = false;

        // The view loads the saved phase time and pauses in its constructor, and they are read
        // back here so the fragment and seek bars start from them.
        this.breathingView = new BreathingView(this.getContext());
        this.millis = this.breathingView.getMillisOfFragment();
        this.topPause = this.breathingView.getTopPause();
        this.tunedTopPause = this.topPause;
        this.bottomPause = this.breathingView.getBottomPause();
        this.tunedBottomPause = this.bottomPause;
        this.breathingView.setPattern(this.topPause, this.bottomPause, 50);
        this.breathingView.setProgress(this.progress);
        // Must follow setPattern, because calcDashScale divides by the path length that setPattern
        // measures.
        this.progressStep = this.breathingView.calcDashScale(this.millis, 50f);

        View rootView = inflater.inflate (R.layout.fragment_calm_down_breathing, container, false);

        FrameLayout breathingContainer = (FrameLayout) rootView.findViewById (R.id.flCalmDownBreathingContainer);
        breathingContainer.addView(this.breathingView);

        this.zigzagView = new ZigzagView(this.getContext());
        this.zigzagView.setZigzag(this.topPause, this.bottomPause, 10);
        RelativeLayout zigzagViewContainer = (RelativeLayout) rootView.findViewById (R.id.flCalmDownBreathingSetContainer);
        zigzagViewContainer.addView(this.zigzagView);

        this.settingsContainer = (LinearLayout) rootView.findViewById (R.id.llCalmDownBreathingSettingsContainer);
        // Posted so it runs after the container is laid out and has a height.
        this.settingsContainer.post(()->this.showSettings());

        return rootView;
    }

    /**
     * Clearing sets running to false, so the loop makes no more updates to the removed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clear();
    }
}
