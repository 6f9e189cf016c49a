/*
 * Shows, as a pie chart, how often each mood value from 1 to 5 was recorded in the chosen period.
 * createDataSet counts MOODS rows per MOOD value and labels each slice through MoodLabels. It then
 * colors each slice by matching its label back to a mood. onStart sets the title and info text and
 * calls configureChart from AbstractPieChartFragment.
 */
package sk.melverio.ilive.mymoods.charts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.mymoods.MoodLabels;
import sk.melverio.utils.log.AppLog;

public class PieChartMoodsFragment extends AbstractPieChartFragment {

    @Override
    public void onStart() {
        super.onStart();

        setLabelText(getString(R.string.activity_mymoods_charts_moods_title));
        setInfoText(getString(R.string.activity_mymoods_charts_moods_infotext));

        configureChart();
    }

    @Override
    protected PieDataSet createDataSet() {

        ArrayList<PieEntry> values = new ArrayList<>();
        MoodLabels moodLabels = MoodLabels.getInstance(getContext());

        try {
            DatabaseHelper dh = new DatabaseHelper(getActivity());
            SQLiteDatabase db = dh.getReadableDatabase();

            // _id > -1 is a constant first condition, so the period clause can be appended with
            // AND. ORDER BY MOOD DESC lists the slices from mood 5 down to mood 1.
            String selectQuery =
                    "SELECT " +
                            "MOOD, " +
                            "COUNT(MOOD) AS count" +
                            " FROM MOODS" +
                            " WHERE _id > -1" +
                            ChartPeriodManager.getInstance().buildWhereClause("TIMESTAMP",true) +
                            " GROUP BY MOOD" +
                            " ORDER BY MOOD DESC;";

            Cursor moodCursor = db.rawQuery(selectQuery, null);

            if (moodCursor != null) {

                while (moodCursor != null && moodCursor.moveToNext()) {

                    int mood = moodCursor.getInt(moodCursor.getColumnIndex("MOOD"));
                    int count = moodCursor.getInt(moodCursor.getColumnIndex("count"));

                    // Only mood values 1 to 5 produce a slice, so there are at most five entries,
                    // one for each element of the colors array. Rows with any other MOOD are
                    // skipped.
                    if (mood == 1) {
                        values.add(new PieEntry(count, moodLabels.getLabel(mood), null));
                    } else if (mood == 2) {
                        values.add(new PieEntry(count, moodLabels.getLabel(mood), null));
                    } else if (mood == 3) {
                        values.add(new PieEntry(count, moodLabels.getLabel(mood), null));
                    } else if (mood == 4) {
                        values.add(new PieEntry(count, moodLabels.getLabel(mood), null));
                    } else if (mood == 5) {
                        values.add(new PieEntry(count, moodLabels.getLabel(mood), null));
                    }
                }
            }

            if (moodCursor != null) moodCursor.close();
            if (db != null) db.close();

        } catch (Throwable t) {
            // Logs the failure; slices read before it stay in the chart.
            AppLog.logError(getContext(), t.getLocalizedMessage());
        }

        PieDataSet dataSet = new PieDataSet(values, "                                                  ");
        disableEntryLabels();

        // add a lot of colors
        int[] colors = {

                R.color.color_gray_500,
                R.color.color_gray_500,
                R.color.color_gray_500,
                R.color.color_gray_500,
                R.color.color_gray_500};

        // Each slice gets the mood color at index mood - 1, found by comparing its label with the
        // labels for moods 1 to 5. For example, a mood 3 slice matches getLabel(3) and gets
        // getMoodColor(context, 2). If two moods share a label, the first match in the chain wins.
        for (int i=0; i<values.size(); i++) {

            PieEntry pe = values.get(i);

            if (pe.getLabel().equals(moodLabels.getLabel(1))) {

                colors[i] = MoodColors.getMoodColor(getContext(), 0);

            } else if (values.get(i).getLabel().equals(moodLabels.getLabel(2))){

                colors[i] = MoodColors.getMoodColor(getContext(), 1);

            } else if (values.get(i).getLabel().equals(moodLabels.getLabel(3))){

                colors[i] = MoodColors.getMoodColor(getContext(), 2);

            } else if (values.get(i).getLabel().equals(moodLabels.getLabel(4))){

                colors[i] = MoodColors.getMoodColor(getContext(), 3);

            } else if (values.get(i).getLabel().equals(moodLabels.getLabel(5))){

                colors[i] = MoodColors.getMoodColor(getContext(), 4);

            }
        }

        // This overload takes the array elements as color values directly.
        dataSet.setColors(colors);

        return dataSet;
    }

}
