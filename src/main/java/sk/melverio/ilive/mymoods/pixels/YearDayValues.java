package sk.melverio.ilive.mymoods.pixels;

import java.util.Calendar;

/**
 * Empty day grid of a year for the year-in-pixels chart, indexed [month 0..11][day 0..30].
 */
public class YearDayValues {

    /**
     * Days the month has hold 0 (no mood yet); days it lacks (Feb 30, Apr 31 ...) hold -1.
     */
    public static int[][] create(int year) {
        int[][] values = new int[12][31];
        Calendar calendar = Calendar.getInstance();
        for (int month = 0; month < 12; month++) {
            calendar.clear();
            calendar.set(year, month, 1);
            int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int day = days; day < 31; day++) {
                values[month][day] = -1;
            }
        }
        return values;
    }
}
