/*
 * Draws recorded mood values over time as a filled line chart, next to a row of five emoticon
 * images. onStart binds the views, sets the title and info text, resolves theme colors and then
 * calls setupChart. refresh repeats only the emoticon and chart steps, so it relies on onStart
 * having run first. setupChart configures the axes and calls applyChartData, which builds a fresh
 * data set from the MOODS table on every call, filtered by the range in ChartPeriodManager.
 */
package sk.melverio.ilive.mymoods.charts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import datetime.DateUtils;
import shared.app.common.display.DimenUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.emoticon.EmoticonResources;
import sk.melverio.utils.color.ColorResolver;
import sk.melverio.utils.log.AppLog;

public class LineChartMoodsFragment extends Fragment implements ChartRefreshable{



    private TextView labelView;
    private TextView infoView;
    private LineChart chart;
    private View rootView;

    private int primaryColor;
    private int textColorSecondary;


    ImageView emoticonView1, emoticonView2, emoticonView3, emoticonView4, emoticonView5;

    /**
     * Loads emoticons 0 to 4 into the five views. bindViews must have found the root view first,
     * or these fields are null.
     */
    private void updateEmoticons() {

        emoticonView1.setImageBitmap(EmoticonResources.loadEmoticon(getContext(),0));
        emoticonView2.setImageBitmap(EmoticonResources.loadEmoticon(getContext(),1));
        emoticonView3.setImageBitmap(EmoticonResources.loadEmoticon(getContext(),2));
        emoticonView4.setImageBitmap(EmoticonResources.loadEmoticon(getContext(),3));
        emoticonView5.setImageBitmap(EmoticonResources.loadEmoticon(getContext(),4));

    }


    /**
     * getView is null when no view exists yet or any longer; in that case every view field keeps
     * its previous value.
     */
    private void bindViews(){
        rootView = getView();
        if (rootView!=null) {
            labelView = rootView.findViewById(R.id.tvLineChartLabel1);
            infoView = rootView.findViewById(R.id.tvLineChartInfoText1);
            chart = rootView.findViewById(R.id.chLineChartChart1);

            emoticonView1 = rootView.findViewById(R.id.ivSetEmoticonsEmo1);
            emoticonView2 = rootView.findViewById(R.id.ivSetEmoticonsEmo2);
            emoticonView3 = rootView.findViewById(R.id.ivSetEmoticonsEmo3);
            emoticonView4 = rootView.findViewById(R.id.ivSetEmoticonsEmo4);
            emoticonView5 = rootView.findViewById(R.id.ivSetEmoticonsEmo5);

        }
    }

    /**
     * Reads one point per mood record, with TIMESTAMP as x and MOOD as y. The constant condition
     * _id > -1 gives the WHERE a first term, so the period clause can always be appended with
     * alreadyConditions true. ORDER BY TIMESTAMP ASC delivers the points in x order.
     */
    private LineDataSet createLineDataSet(){
        ArrayList<Entry> values = new ArrayList<>();
        try {
            DatabaseHelper dh = new DatabaseHelper(getActivity());
            SQLiteDatabase db = dh.getReadableDatabase();
            Cursor recentMoodCursor = db.rawQuery("SELECT * FROM MOODS" +
                            " WHERE _id" +
                            " > -1" +
                            ChartPeriodManager.getInstance().buildWhereClause("TIMESTAMP",true) +
                            " ORDER BY TIMESTAMP ASC;",
                    null);

            if (recentMoodCursor!=null){

                while (recentMoodCursor.moveToNext()) {
                    int mood = recentMoodCursor.getInt(recentMoodCursor.getColumnIndex("MOOD"));
                    long moodTimestamp = recentMoodCursor.getLong(recentMoodCursor.getColumnIndex("TIMESTAMP"));
                    values.add(new Entry(moodTimestamp,mood));
                }


            }

            // Any failure while reading is logged in the catch. The chart then shows whatever rows
            // were read before it.
            if (recentMoodCursor!=null) recentMoodCursor.close();
            if (db!=null) db.close();

        } catch (Throwable t){
            AppLog.logError(getContext(), t.getLocalizedMessage());
        }

        // With no rows, the set gets one point at the current time with y 0. That value lies below
        // the axis minimum of 1 set in setupChart.
        if (values.size()==0){
            values.add(new Entry(DateUtils.getCurrentTimeMillis(),0));}

        LineDataSet d = new LineDataSet(values, "");
        d.setMode(LineDataSet.Mode.LINEAR);
        d.setCubicIntensity(0.03f); // higher number means smoother curves
        d.setDrawFilled(true);
        // Circles are off, so the circle radius and color matter only if circles are turned back
        // on.
        d.setDrawCircles(false);
        d.setLineWidth(1.8f);
        d.setCircleRadius(4f);
        d.setCircleColor(Color.WHITE);
        d.setHighLightColor(textColorSecondary);
        d.setColor(primaryColor);
        d.setFillColor(primaryColor);
        // Alpha is on the 0 to 255 scale, so 50 draws the fill at roughly 20 percent opacity.
        d.setFillAlpha(50);
        d.setDrawHorizontalHighlightIndicator(false);
        d.setDrawVerticalHighlightIndicator(false);
        // Fills down to the left axis minimum of 1 instead of zero, so the shaded area starts at
        // the bottom of the visible range. It reads chart at draw time.
        d.setFillFormatter(new IFillFormatter() {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return chart.getAxisLeft().getAxisMinimum();
            }
        });

        return d;
    }

    /**
     * Must run before setupChart, because the data set and the x axis text read these colors.
     */
    private void loadColors(){
        primaryColor = ColorResolver.resolveColor(getContext(), R.attr.colorPrimary);
        textColorSecondary = ColorResolver.resolveColor(getContext(), R.attr.myColorTextSecondary);
        ColorResolver.resolveColor(getContext(), R.attr.myColorTextDisabled);
    }

    /**
     * Each call replaces the chart data with a newly queried set.
     */
    private void applyChartData(){
        ArrayList<ILineDataSet> sets = new ArrayList<>();
        sets.add(createLineDataSet());

        LineData data = new LineData(sets);
        data.setValueTextSize(9f);
        data.setDrawValues(false);
        chart.setData(data);
    }

    /**
     * Does nothing if bindViews found no root view.
     */
    protected void setInfoText(String infoText){
        if (rootView!=null)
            infoView.setText(infoText);
    }

    protected void setLabelText(String label){
        if (rootView!=null)
            labelView.setText(label);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_chart_line, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        bindViews();
        setLabelText(getString(R.string.activity_mymoods_charts_mood_changes_title));
        setInfoText(getString(R.string.activity_mymoods_charts_mood_changes_infotext));
        loadColors();
        updateEmoticons();
        setupChart();
    }

    /**
     * Rebinds no views and reloads no colors, so an earlier onStart must already have set chart
     * and the emoticon views.
     */
    @Override
    public void refresh() {
        updateEmoticons();
        setupChart();
    }

    protected void setupChart(){
        // Only the bottom gets an offset, 20 dp converted to pixels, which leaves room for the x
        // axis labels.
        final int offsetSide = 0;
        final int offsetTop = 0;
        final int offsetBottom = 20;

        chart.setViewPortOffsets(offsetSide, offsetTop, offsetSide, DimenUtils.dpToPx(getContext(), offsetBottom));
        chart.getDescription().setEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleXEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);
        chart.setMaxHighlightDistance(300);

        XAxis x = chart.getXAxis();
        x.setEnabled(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        // One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000, so x axis labels are never
        // less than a day apart.
        x.setGranularity(24f * 60f * 60f * 1000f);
        x.setDrawGridLines(false);
        x.setTextColor(textColorSecondary);
        x.setTextSize(12f);
        x.setValueFormatter(new DateAxisFormatter());

        YAxis y = chart.getAxisLeft();
        y.setEnabled(false);
        // The fixed range 1 to 5 matches the mood values that PieChartMoodsFragment turns into
        // slices.
        y.setAxisMinimum(1f);
        y.setAxisMaximum(5f);
        chart.getAxisRight().setEnabled(false);
        chart.getLegend().setEnabled(false);

        // Data is applied after the axes are configured; the animation and invalidate then draw
        // it.
        applyChartData();

        chart.animateXY(1000, 1000);
        chart.invalidate();

    }


}
