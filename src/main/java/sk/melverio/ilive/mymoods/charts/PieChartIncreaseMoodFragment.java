/*
 * Shows, as a pie chart, which activities are most often recorded as causes of a mood rise in the
 * chosen period. createDataSet counts CAUSES rows per activity for MOODS records whose CHANGE is
 * 1. It labels each slice with its activity name, folds the tail into an "others" slice and
 * assigns colors. onStart sets the texts and calls configureChart from AbstractPieChartFragment.
 */
package sk.melverio.ilive.mymoods.charts;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;

import app.text.TextUtils;
import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.ActivityRecord;
import sk.melverio.utils.log.AppLog;

public class PieChartIncreaseMoodFragment extends AbstractPieChartFragment {

    @Override
    public void onStart() {
        super.onStart();

        setLabelText(getString(R.string.activity_mymoods_charts_increase_mood_title));
        setInfoText(getString(R.string.activity_mymoods_charts_increase_mood_infotext));

        configureChart();
    }

    @Override
    protected PieDataSet createDataSet() {

        int index = -1;
        ArrayList<PieEntry> values = new ArrayList<>();

        try {
            DatabaseHelper dh = new DatabaseHelper(getActivity());
            SQLiteDatabase db = dh.getReadableDatabase();

            final String MOODS = "MOODS";
            final String CAUSES = "CAUSES";

            // ORDER BY count DESC puts the most frequent causes first. The period clause is joined
            // with AND because the WHERE already has the CHANGE test.
            String selectQuery =
                    "SELECT " +
                            MOODS + "." + "_id" + ", " +
                            MOODS + ".CHANGE, " +
                            CAUSES + ".ACTIVITYID AS ACTIVITYID, " +
                            "COUNT(" + CAUSES + ".ACTIVITYID) AS count" +
                            " FROM " + MOODS +
                            " INNER JOIN " + CAUSES +
                            " ON " + CAUSES + ".MOODRECORDID = " + MOODS + "." + "_id" +
                            " WHERE " + MOODS + ".CHANGE = 1" +
                            ChartPeriodManager.getInstance().buildWhereClause(MOODS+".TIMESTAMP",true) +
                            " GROUP BY " + CAUSES + ".ACTIVITYID" +
                            " ORDER BY count DESC;";

            // Declared before the try and assigned inside it, so the finally also closes the
            // database when rawQuery itself throws.
            Cursor causeCursor = null;
            try {
            causeCursor = db.rawQuery(selectQuery, null);

            if (causeCursor != null) {

                int counts = 0;

                while (causeCursor.moveToNext()) {

                    int activityId = causeCursor.getInt(causeCursor.getColumnIndex("ACTIVITYID"));
                    int count = causeCursor.getInt(causeCursor.getColumnIndex("count"));

                    // Entries from the tenth onward are summed instead of shown. For example,
                    // eleven activities whose last two counts are 4 and 1 give nine named slices
                    // plus an "others" slice of 5.
                    if (values.size() < 9) {
                        ActivityRecord tmpActivity = DatabaseHelper.getActivityRecordById(getContext(), activityId);
                        values.add(new PieEntry(count, TextUtils.truncate(tmpActivity.name, 25), null));
                    } else {
                        counts += count;
                    }

                }

                if (counts > 0) {
                    values.add(new PieEntry(counts, getString(R.string.chart_label_others),null));
                }
            }

            } finally {
                if (causeCursor != null) causeCursor.close();
                if (db != null) db.close();
            }

        } catch (Exception e) {
            // Logged only; the chart is still built from whatever entries were added before the
            // failure.
            AppLog.logError(getContext(), e.getLocalizedMessage());
        }

        PieDataSet dataSet = new PieDataSet(values, "                                                  ");
        disableEntryLabels();

        // add a lot of colors
        int[] colors = {

                R.color.color_deep_orange_200,
                R.color.color_amber_200,
                R.color.color_yellow_200,
                R.color.color_light_green_200,
                R.color.color_teal_200,
                R.color.color_cyan_200,
                R.color.color_blue_200,
                R.color.color_deep_purple_200,
                R.color.color_purple_200,
                R.color.color_gray_300};

        // The ten resource colors, resolved through the activity by setColors, cover up to nine
        // named slices plus "others". The first slice labeled exactly "---" gets the darker gray;
        // if it is the third slice, colors[2] changes.
        for (int i=0; i<values.size(); i++) {
            if (values.get(i).getLabel().equals("---")) {
                index = i;
                break;
            }
        }

        if (index>-1) colors[index] = R.color.color_gray_500;

        dataSet.setColors(colors, getActivity());

        return dataSet;
    }

}
