/*
 * One page of the calm-down screen: a DrawingView with two sliding panels, one for thickness and
 * color and one for how fast strokes disappear. onCreateView builds the drawing view and pickers
 * and posts steps that push each panel below its laid-out position; onActivityCreated then finds
 * the buttons and binds their listeners. A seek bar position indexes ALPHA_STEPS for the fade step
 * and ALPHA_VALUES for the label. Section calls from the activity (clear, undo, back) and picker
 * events are forwarded to the drawing view, which is released when the view is destroyed.
 */
package sk.melverio.ilive.calmdown.painting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import lib.ui.widgets.anim.ViewAnimations;
import lib.ui.widgets.thickness.ThicknessPickerView;
import lib.android.common.colorpicker.ColorPickerView;

import sk.melverio.ilive.R;
import sk.melverio.ilive.calmdown.CalmDownActivity;
import sk.melverio.ilive.calmdown.CalmDownSection;
import sk.melverio.utils.color.ColorResolver;

/**
 * Receives section calls from the hosting activity and change events from the color and thickness
 * pickers.
 */
public class PaintingFragment extends Fragment implements CalmDownSection, ColorPickerView.OnColorSelectedListener, ThicknessPickerView.Listener {

    private DrawingView drawingView;
    /**
     * Seek bar position to the drawing view's alpha step; position 0 gives step 0, which stops
     * fading.
     */
    private static final int[] ALPHA_STEPS = new int[]{0, 1, 2, 3, 4, 5, 7, 9, 13, 25};
    /**
     * Label for the same position, about the fade time from alpha 255 in 100 ms ticks: step 5
     * takes 51 ticks, 5.1 s, shown as 5; step 13 takes 20 ticks, shown as 2.
     */
    private static final int[] ALPHA_VALUES = new int[]{0, 25, 13, 9, 6, 5, 4, 3, 2, 1};

    private ColorPickerView colorPicker;
    private ThicknessPickerView thicknessPicker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built in code and added to the layout's container, and created before the pickers so
        // they can be seeded from its loaded preferences.
        drawingView = new DrawingView(getContext());

        View root = inflater.inflate(R.layout.fragment_calm_down_painting, container, false);

        FrameLayout flDrawingContainer = (FrameLayout) root.findViewById(R.id.flCalmDownPaintingContainer);
        flDrawingContainer.addView(drawingView);

        // #thickness
        thicknessContainer = (LinearLayout) root.findViewById(R.id.llCalmDownPaintingSettingsThicknessContainer);

        thicknessPicker = new ThicknessPickerView(getActivity());
        thicknessPicker.setValue(drawingView.getStrokeThicknes());
        thicknessPicker.setListener(this);

        thicknessContainer.addView(thicknessPicker);


        colorPicker = new ColorPickerView(getContext());
        colorPicker.setColor(drawingView.getStrokeColor());
        colorPicker.setListener(this);
        colorPicker.setBackgroundColor(ColorResolver.resolveColor(getActivity(), R.attr.myWindowBackgroundExtra));

        thicknessContainer.addView(colorPicker);

        // Posted so it runs after layout, when getHeight is known; the panel then starts pushed
        // down by its own height.
        thicknessContainer.post(() -> offsetThicknessPanel());
        // #thickness

        // #tmr
        timerContainer = (LinearLayout) root.findViewById(R.id.llCalmDownPaintingSettingsTimerContainer);
        timerContainer.post(() -> offsetTimerPanel());
        // #tmr

        return root;
    }

    /**
     * The view exists by now; findViews must run before bindListeners, which sets listeners on the
     * views it found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps the screen on while this page is shown, whichever page was shown before.
        getView().setKeepScreenOn(true);

        findViews();
        bindListeners();
    }

    View rootView;

    LinearLayout thicknessContainer;
    ImageView thicknessButton;
    ImageView closeThicknessButton;

    LinearLayout timerContainer;
    ImageView timerButton;
    ImageView closeTimerButton;
    SeekBar timerSeekBar;
    TextView timerValue;

    /**
     * Position 5 maps to ALPHA_STEPS[5] = 5, matching the step toggleTimer sets alongside it.
     */
    private void seekToDefault() {
        timerSeekBar.setProgress(5);
    }

    private void seekToZero() {
        timerSeekBar.setProgress(0);
    }

    /**
     * Shifts the panel down by its height and leaves it disabled; handleBack reads isEnabled to
     * decide whether the panel is open.
     */
    private void offsetThicknessPanel() {
        thicknessContainer.setY(thicknessContainer.getY() + thicknessContainer.getHeight());
        thicknessContainer.setVisibility(View.VISIBLE);
        thicknessContainer.setEnabled(false);
    }

    private void offsetTimerPanel() {
        timerContainer.setY(timerContainer.getY() + timerContainer.getHeight());
        timerContainer.setVisibility(View.VISIBLE);
        timerContainer.setEnabled(false);
    }

    private void showThicknessPanel(final View view) {
        ViewAnimations.slideIn(thicknessContainer, 300);
    }

    private void hideThicknessPanel(final View view) {
        ViewAnimations.slideOut(thicknessContainer, 300);
    }

    private void showTimerPanel(final View view) {
        ViewAnimations.slideIn(timerContainer, 300);
    }

    private void hideTimerPanel(final View view) {
        ViewAnimations.slideOut(timerContainer, 300);
    }

    /**
     * Long press switches between no fading and step 5; returning true consumes the long click so
     * the click listener does not also open the panel.
     */
    private boolean toggleTimer(final View view) {
        if (drawingView.getAlphaStep() == 0) {
            // Programmatic setProgress does not call onStopTrackingTouch, so the step is set
            // directly on the next line while the posted change only updates the label.
            timerSeekBar.post(() -> seekToDefault());
            drawingView.setAlphaStep(5);
        } else {
            timerSeekBar.post(() -> seekToZero());
            drawingView.setAlphaStep(0);
        }
        return true;
    }

    private void bindListeners() {

        thicknessButton.setOnClickListener((v) -> showThicknessPanel(v));

        closeThicknessButton.setOnClickListener((v) -> hideThicknessPanel(v));

        timerButton.setOnClickListener((v) -> showTimerPanel(v));

        closeTimerButton.setOnClickListener((v) -> hideTimerPanel(v));

        timerButton.setOnLongClickListener((v) -> toggleTimer(v));

        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position 0 means no fading, so a fixed symbol is shown in place of a time.
                if (progress == 0) {
                    timerValue.setText(Character.toString('\u221E'));
                } else {
                    int alphaVal = ALPHA_VALUES[progress];
                    timerValue.setText(alphaVal + getString(R.string.activity_calmdown_painting_disappearingtime_unit));

                }

                ((CalmDownActivity) getActivity()).setSubtitle(getString(R.string.activity_calmdown_subtitle_painting) + " (" + timerValue.getText().toString() + ")");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The step is applied only when the user releases the thumb, not during dragging.
                drawingView.setAlphaStep(ALPHA_STEPS[seekBar.getProgress()]);
            }
        });
    }

    /**
     * getView can return null, in which case no view is looked up and the fields stay null.
     */
    private void findViews() {
        this.rootView = this.getView();

        if (rootView != null) {
            thicknessButton = rootView.findViewById(R.id.ivCalmDownPaintingTuneThickness);
            closeThicknessButton = rootView.findViewById(R.id.ivCalmDownPaintingTuneCloseThickness);

            timerButton = rootView.findViewById(R.id.ivCalmDownPaintingTuneTimer);
            closeTimerButton = rootView.findViewById(R.id.ivCalmDownPaintingTuneCloseTimer);
            timerSeekBar = rootView.findViewById(R.id.sbCalmDownPaintingTuneTimerSeekBar);
            timerValue = rootView.findViewById(R.id.tvCalmDownPaintingTuneTimerValue);

            // Selects the position whose step equals the stored one, e.g. stored 7 gives position
            // 6; a step missing from the table leaves the bar unchanged.
            for (int i = 0; i < ALPHA_STEPS.length; i++) {
                if (ALPHA_STEPS[i] == drawingView.getAlphaStep()) {
                    int index = i;
                    // Posted, so it runs after bindListeners and the change listener updates the
                    // label; index is a copy because lambdas need an effectively final variable.
                    timerSeekBar.post(() -> setSeekProgress(index));
                    break;
                }
            }
        }
    }

    private void setSeekProgress(int i) {
        timerSeekBar.setProgress(i);
    }

    @Override
    public void clear() {
        drawingView.clearStrokes();
    }

    @Override
    public void togglePlay() {

    }

    @Override
    public void onColorSelected(int strokeColor) {
        drawingView.setStrokeColor(strokeColor);
    }

    /**
     * Closes the timer panel first, then the thickness panel; true tells the caller the back press
     * was used, false lets it handle back itself.
     */
    @Override
    public boolean handleBack() {
        if (timerContainer.isEnabled()) {
            closeTimerButton.callOnClick();
            return true;
        } else if (thicknessContainer.isEnabled()) {
            closeThicknessButton.callOnClick();
            return true;
        }
        return false;
    }

    @Override
    public void undo() {
        drawingView.undoLastStroke();
    }

    /**
     * Called by the thickness picker; the drawing view clamps and saves the value.
     */
    @Override
    public void setStrokeThickness(int strokeThickness) {
        drawingView.setStrokeThicknes(strokeThickness);
    }

    /**
     * Stops the fade loop and empties the shared strokes; the null check covers a view that was
     * never created.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (drawingView != null) {
            drawingView.release();
        }
    }
}
