package sk.melverio.ilive.mymoods.charts;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

import lib.ui.widgets.anim.ViewAnimations;

import sk.melverio.ilive.R;
import sk.melverio.utils.color.ColorResolver;

/**
 * Abstract class, that specifies necessary functionality and methods for all Pie Chart Fragments.
 * It implements {@link OnChartValueSelectedListener} to listen for chart events and interface {@link ChartRefreshable}
 */
public abstract class AbstractPieChartFragment extends Fragment implements OnChartValueSelectedListener, ChartRefreshable {

    /**
     * The {@link PieChart} related to the Fragment, accessible to subclasses.
     */
    protected PieChart pieChart;

    /**
     * The root-view related to the {@link AbstractPieChartFragment}.
     */
    View rootView;

    /**
     * The {@link TextView}, that presents label of chart.
     */
    TextView labelView;

    /**
     * The {@link TextView}, that presents some info text about chart.
     */
    TextView infoView;

    /**
     * The {@link TextView}, that presents text about highlighted entry in {@link PieChart}.
     */
    TextView highlightedEntryText;

    /**
     * The {@link TextView}, that presents color of highlighted entry in {@link PieChart}.
     */
    TextView highlightedEntryColor;

    /**
     * The {@link LinearLayout}, that contains {@link #highlightedEntryText} and {@link #highlightedEntryColor}.
     */
    LinearLayout highlightedEntryLayout;

    /**
     * The {@link PieDataSet} holding the data of a Pie Chart.
     */
    private PieDataSet pieDataSet;

    /**
     * Abstract method, that by implementation specifies Pie Chart data.
     * @return {@link PieDataSet}
     */
    protected abstract PieDataSet createDataSet();

    /**
     * Binds the views of the fragment's layout, only if the root-view of the {@link Fragment} exists.
     */
    private void bindViews() {

        // getView() is non-null only between onCreateView and onDestroyView. This runs from
        // onStart, so fields stay null until the fragment has started.
        rootView = getView();

        if (rootView != null) {
            // Bind all Widgets into runtime
            labelView = rootView.findViewById(R.id.tvPieChartLabel1);
            infoView = rootView.findViewById(R.id.tvPieChartInfoText1);
            highlightedEntryColor = rootView.findViewById(R.id.tvPieChartHighLightedEntryColor1);
            highlightedEntryText = rootView.findViewById(R.id.tvPieChartHighLightedEntryText1);
            highlightedEntryLayout = rootView.findViewById(R.id.llPieChartHighLightedEntry);
            pieChart = rootView.findViewById(R.id.chPieChartChart1);
        }
    }

    /**
     * Sets a new text for {@link #labelView}, only if {@link #rootView} is appropriate set.
     * @param labelText {@link String} new text to be set
     */
    @SuppressWarnings("SameParameterValue")
    protected void setLabelText(String labelText) {
        // Calls made before onStart are ignored, because rootView is still null then.
        if (rootView != null) {
            labelView.setText(labelText);
        }
    }

    /**
     * Sets a new text for {@link #infoView}, only if {@link #rootView} is appropriate set.
     * @param infoText {@link String} new text to be set
     */
    @SuppressWarnings("SameParameterValue")
    protected void setInfoText(String infoText) {
        if (rootView != null) {
            infoView.setText(infoText);
        }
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
        // Inflate layout of fragment
        return inflater.inflate(R.layout.fragment_chart_pie, container, false);
    }

    /**
     * Calls onStart() method of superclass, then binds UI {@link #bindViews()}
     */
    @Override
    public void onStart() {

        // Binding happens on every start, so pieChart and the text views are re-fetched whenever
        // the fragment restarts.
        super.onStart();
        bindViews();
    }

    /**
     * Callback method to be invoked when some value has been selected inside the chart.
     * @param e   {@link Entry}
     * @param highlight {@link Highlight}
     */
    @Override
    public void onValueSelected(Entry e, Highlight highlight) {

        // Color of the selected slice
        int selectedColor = pieDataSet.getColor((int)highlight.getX());

        // Sum of all values inside the PieDataSet
        float sum = 0;
        for (int i = 0 ; i<pieDataSet.getEntryCount() ; i++) {
            sum = sum + pieDataSet.getEntryForIndex(i).getValue();
        }

        // For a pie chart the highlight's x is the index of the entry in the data set. The same
        // index picks the slice color above.
        PieEntry pieEntry = pieDataSet.getEntryForIndex((int)highlight.getX());
        StringBuilder formattedString = new StringBuilder();

        // Share of the selected slice: values 2, 3 and 5 give a sum of 10, so selecting 3 shows
        // "30.00 %". The decimal separator follows the default locale.
        formattedString.append(String.format("%.2f", (pieEntry.getValue() / sum) * 100)).append(" %");

        // The percentage and the label are separated by five spaces.
        formattedString.append("     ").append(pieEntry.getLabel());

        highlightedEntryText.setText(formattedString.toString());
        highlightedEntryColor.setBackgroundColor(selectedColor);

        // The layout is animated in only when it is hidden, so repeated taps just update the text
        // and color.
        if (highlightedEntryLayout.getVisibility() != View.VISIBLE) {
            ViewAnimations.show(highlightedEntryLayout, 150L);
        }
    }

    /**
     * Callback method to be invoked when nothing has been selected inside the chart.
     */
    @Override
    public void onNothingSelected() {

        // Hides the entry layout with the same 150 ms duration used to show it.
        ViewAnimations.hide(highlightedEntryLayout, 150L);
    }

    /**
     * Configures the chart again and hides the highlighted entry.
     */
    @Override
    public void refresh() {

        // setupData clears all highlights, so the entry layout is hidden as well to keep it in
        // step with the chart.
        configureChart();
        onNothingSelected();
    }

    /**
     * Disables the labels that are drawn on the pie chart slices
     */
    protected void disableEntryLabels() {

        // Requires pieChart, so call it only after onStart has bound the views.
        pieChart.setDrawEntryLabels(false);
    }

    /**
     * Configures {@link #pieChart} as desired.
     * E.g.: description, {@link Legend} etc
     */
    protected void configureChart() {

        // Slices are shown as percentages, which matches the PercentFormatter set in setupData.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(5, 10, 5, 5);

        pieChart.setDragDecelerationFrictionCoef(0.95f);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.TRANSPARENT);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);

        // The transparent circle (35) is larger than the hole (30), so a 5-unit translucent ring
        // shows around the hole.
        pieChart.setHoleRadius(30f);
        pieChart.setTransparentCircleRadius(35f);

        pieChart.setDrawCenterText(false);

        // 270 degrees starts the first slice at the top. Touch rotation is disabled just below, so
        // this angle stays fixed.
        pieChart.setRotationAngle(270);
        // rotation of the pie by touch disabled
        pieChart.setRotationEnabled(false);
        pieChart.setHighlightPerTapEnabled(true);

        // interaction listener
        pieChart.setOnChartValueSelectedListener(this);

        // The data must be set before animateY, which animates the data present on the chart.
        setupData(pieChart);

        pieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = pieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
        l.setXOffset(0f);
        l.setTextSize(11f);
        l.setWordWrapEnabled(true);
        // The legend text color is read from the theme attribute, so it follows the active theme.
        l.setTextColor(ColorResolver.resolveColor(getContext(), R.attr.myColorTextSecondary));

        // entry label styling
        pieChart.setEntryLabelColor(Color.DKGRAY);
        pieChart.setEntryLabelTextSize(11f);
    }

    /**
     * Sets a data to {@link #pieChart} as desired.
     */
    protected void setupData(PieChart chart) {

        // A new data set is created on every call. onValueSelected reads this field, so it always
        // refers to the latest data.
        pieDataSet = createDataSet();
        pieDataSet.setDrawIcons(false);

        pieDataSet.setSliceSpace(2f);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        pieDataSet.setSelectionShift(5f);

        PieData pieData = new PieData(pieDataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(Color.DKGRAY);

        chart.setData(pieData);

        // undo all highlights
        chart.highlightValues(null);
        chart.invalidate();
    }


}
