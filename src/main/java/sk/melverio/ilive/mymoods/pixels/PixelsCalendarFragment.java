package sk.melverio.ilive.mymoods.pixels;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import dialogs.DialogHelper;

import java.util.ArrayList;

import sk.melverio.ilive.R;
import sk.melverio.ilive.mymoods.ChartsListener;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.mymoods.MoodLabels;
import sk.melverio.ilive.mymoods.MyMoodsHost;

/**
 * {@link PixelsCalendarFragment} is a {@link Fragment} subclass, that represents UI
 * of generating Pixels Chart
 */
@SuppressWarnings({"FieldCanBeLocal", "rawtypes"})
public class PixelsCalendarFragment extends Fragment implements ChartsListener {

    /**
     * The root-view related to the {@link PixelsCalendarFragment}.
     */
    View rootView;

    /**
     * GridLayout for Pixels
     */
    GridLayout pixelsContainer;

    /**
     * GridLayout for pixels chart legend descriptions
     */
    GridLayout legendContainer;

    /**
     * Pixel for pixels chart legend description
     */
    PixelsPixel legendPixel1;

    /**
     * TextView for pixels chart legend description
     */
    TextView legendText1;

    /**
     * Pixel for pixels chart legend description
     */
    PixelsPixel legendPixel2;

    /**
     * TextView for pixels chart legend description
     */
    TextView legendText2;

    /**
     * Pixel for pixels chart legend description
     */
    PixelsPixel legendPixel3;

    /**
     * TextView for pixels chart legend description
     */
    TextView legendText3;

    /**
     * Pixel for pixels chart legend description
     */
    PixelsPixel legendPixel4;

    /**
     * TextView for pixels chart legend description
     */
    TextView legendText4;

    /**
     * Pixel for pixels chart legend description
     */
    PixelsPixel legendPixel5;

    /**
     * TextView for pixels chart legend description
     */
    TextView legendText5;

    /**
     * RelativeLayout holding ProgressBar on Top
     */
    RelativeLayout progressBarLayout;

    /**
     * The {@link PixelsViewModel} related to the {@link PixelsCalendarFragment}.
     */
    PixelsViewModel viewModel;

    /**
     * Specifies, what should be done after onActivityCreated method is called in {@link PixelsCalendarFragment}'s lifecycle.
     * Binds all {@link View}s related to {@link PixelsCalendarFragment}, creates the {@link #viewModel}
     * of {@link PixelsCalendarFragment}, observes {@link #viewModel} and shows Progress Bar to user.
     * @param savedInstanceState {@link Bundle}
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound before the observers are registered, because the observers use
        // pixelsContainer and progressBarLayout.
        bindViews();

        // Instantiate View Model related to this Fragment Lifecycle
        viewModel =  ViewModelProviders.of(this).get(PixelsViewModel.class);

        // The view model is scoped to this fragment. After a configuration change the same
        // instance comes back with its loaded state.
        observeViewModel();

        showProgressAndLoad();
    }

    /**
     * Observes {@link PixelsViewModel} and invokes methods specified according to observed, changed
     * {@link PixelsViewModel}'s properties in {@link #viewModel}
     */
    private void observeViewModel() {

        // Create the observer which updates the UI.
        final Observer<String> messageObserver = new Observer<String>() {
            @Override
            public void onChanged(String message) {
                // Update the UI.
                if (message != null && !message.equals("")) {

                    // Action passed to the dialog: clears the message
                    Runnable runnableAnimation = new Runnable() {
                        @Override
                        public void run() {
                            if (viewModel != null) {
                                viewModel.clearMessage();
                            }
                        }
                    };

                    String[] messageAry = message.split(";");

                    // Messages with an unknown type or fewer than three fields are ignored and
                    // show no dialog.
                    if (messageAry[0].equals("W") && messageAry.length >= 3) {
                        DialogHelper.showWarningDialogWithAction((AppCompatActivity)getActivity(), messageAry[1], messageAry[2], runnableAnimation);
                    } else {
                        if (messageAry[0].equals("I") && messageAry.length >= 3) {
                            DialogHelper.showInfoDialogWithAction((AppCompatActivity)getActivity(), messageAry[1], messageAry[2], runnableAnimation);
                        } else {
                            if (messageAry[0].equals("H") && messageAry.length >= 3) {
                                DialogHelper.showHelpDialogWithAction((AppCompatActivity)getActivity(), messageAry[1], messageAry[2], runnableAnimation);
                            }
                        }
                    }
                }
            }
        };
        // Observe message change, if any
        viewModel.getMessageLiveData().observe(getViewLifecycleOwner(), messageObserver);

        // Create the observer of Loaded Live Data representing the Information, that the pixels are loaded
        final Observer<Boolean> loadedObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoaded) {
                // The Boolean value is not read. renderCalendar asks the view model directly, and
                // it returns null unless loading has finished.
                renderCalendar();
            }
        };
        viewModel.getLoadedLiveData().observe(getViewLifecycleOwner(), loadedObserver);
    }

    /**
     * Called when the pixels are loaded.
     * Renders calendar pixel views and hides Progress Bar
     */
    private void renderCalendar() {

        // View order is a blank corner and 12 month labels, then 31 rows of one day label and 12
        // pixels each. That makes 13 + 31 × 13 = 416 views.
        ArrayList<View> calendarViews = viewModel.getPixelViews();

        if (calendarViews != null) {

            // clean previous pixel views from a layout
            pixelsContainer.setVisibility(View.GONE);
            // The container stays GONE while the old views are removed and the new ones added. It
            // is shown again once all are in place.
            pixelsContainer.removeAllViews();

            // add new pixel views to a layout
            for (View view : calendarViews) {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                pixelsContainer.addView(view);
            }

            pixelsContainer.setVisibility(View.VISIBLE);

            ((MyMoodsHost) getActivity()).setSubtitle(getString(R.string.activity_mymoods_subtitle_calendar)
                    + " " + viewModel.getYear());
        }

        // The progress bar is hidden even when there are no views, so it never stays visible after
        // a load signal.
        progressBarLayout.setVisibility(View.GONE);

        updateLegend();
    }

    /**
     * Shows Progress Bar and calls loadYear method for {@link #viewModel}.
     */
    private void showProgressAndLoad() {
        // Loading the stored year again reuses the already built views when that year is loaded,
        // as after a configuration change.
        progressBarLayout.setVisibility(View.VISIBLE);
        viewModel.loadYear(getContext(), viewModel.getYear());
    }

    /**
     * Creates a new view for the {@link Fragment}
     * @param inflater {@link LayoutInflater}
     * @param container {@link ViewGroup}
     * @param savedInstanceState {@link Bundle}
     * @return a new create view for the {@link Fragment}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate layout: @layout/fragment_my_moods_pixels.
        return inflater.inflate(R.layout.fragment_my_moods_pixels,
                container, false);
    }

    /**
     * Binds the views of the fragment's layout, only if the root-view of the {@link Fragment} exists.
     */
    private void bindViews() {

        rootView = getView();

        if (rootView != null) {
            pixelsContainer = rootView.findViewById(R.id.glMyMoodPixelsContainer);
            legendContainer = rootView.findViewById(R.id.glMyMoodPixelsLegend);
            progressBarLayout = rootView.findViewById(R.id.rlProgressBar);

            legendPixel1 = rootView.findViewById(R.id.glMyMoodPixelsLegendPixel1);
            legendPixel2 = rootView.findViewById(R.id.glMyMoodPixelsLegendPixel2);
            legendPixel3 = rootView.findViewById(R.id.glMyMoodPixelsLegendPixel3);
            legendPixel4 = rootView.findViewById(R.id.glMyMoodPixelsLegendPixel4);
            legendPixel5 = rootView.findViewById(R.id.glMyMoodPixelsLegendPixel5);

            legendText1 = rootView.findViewById(R.id.glMyMoodPixelsLegendText1);
            legendText2 = rootView.findViewById(R.id.glMyMoodPixelsLegendText2);
            legendText3 = rootView.findViewById(R.id.glMyMoodPixelsLegendText3);
            legendText4 = rootView.findViewById(R.id.glMyMoodPixelsLegendText4);
            legendText5 = rootView.findViewById(R.id.glMyMoodPixelsLegendText5);
        }
    }

    /**
     * Update legend - pixels legend colors and texts
     */
    private void updateLegend() {

        // Color indices run from 0 to 4, while label numbers run from 1 to 5. Pixel k shows color
        // index k-1 next to label k, matching how mood values map to colors in the view model.
        legendPixel1.setPixelColor(MoodColors.getMoodColor(getContext(), 0));
        legendPixel2.setPixelColor(MoodColors.getMoodColor(getContext(), 1));
        legendPixel3.setPixelColor(MoodColors.getMoodColor(getContext(), 2));
        legendPixel4.setPixelColor(MoodColors.getMoodColor(getContext(), 3));
        legendPixel5.setPixelColor(MoodColors.getMoodColor(getContext(), 4));

        MoodLabels moodLabels = MoodLabels.getInstance(getContext());

        legendText1.setText(moodLabels.getLabel(1));
        legendText2.setText(moodLabels.getLabel(2));
        legendText3.setText(moodLabels.getLabel(3));
        legendText4.setText(moodLabels.getLabel(4));
        legendText5.setText(moodLabels.getLabel(5));

        legendContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Interface method: a mood was added, so the current year is reloaded
     */
    @Override
    public void onRecordAdded() {
        onReloadRequested();
    }

    /**
     * Loads data for a year specified by 'year' parameter
     * @param year year to be loaded
     */
    private void loadYear(int year) {
        // Loading the year that is already loaded only re-signals completion and does not query
        // again.
        viewModel.loadYear(getContext(), year);
    }

    /**
     * Interface method: not used by this fragment
     * @param position list position of the changed mood
     */
    @Override
    public void onRecordChanged(int position) {}

    /**
     * Interface method: not used by this fragment
     */
    @Override
    public void onDeleteAllRequested() {}

    /**
     * Interface method: not used by this fragment
     * @param period chart period
     */
    @Override
    public void onPeriodSelected(int period) {}

    /**
     * Interface method: a year was selected
     * @param year selected year
     */
    @Override
    public void onYearSelected(int year) {
        // The progress bar is shown first. Loading starts after a 100 ms delay so the bar can be
        // drawn before the load begins.
        progressBarLayout.setVisibility(View.VISIBLE);

        // Wait for progress bar to show, then call loadYear
        new Handler().postDelayed(() ->
                loadYear(year),
                100);
    }

    /**
     * Interface method: reload the current year
     */
    @Override
    public void onReloadRequested() {
        // The same 100 ms delay is used here so the progress bar appears before the reload starts.
        progressBarLayout.setVisibility(View.VISIBLE);

        // Wait for progress bar to show, then call reloadCurrentYear
        new Handler().postDelayed(() ->
                reloadCurrentYear(),
                100);
    }

    /**
     * Reload current year
     */
    private void reloadCurrentYear() {
        // Year 0 makes the view model reload its stored year unconditionally, even if it is
        // already loaded.
        viewModel.loadYear(getContext(), 0);
    }

    /**
     * Interface method: not used by this fragment
     * @param date timestamp
     */
    @Override
    public void onDeleteOlderThan(long date) {}
}
