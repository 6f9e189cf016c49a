/*
 * Holds the one chart time range that every chart fragment reads when it builds its SQL query.
 * getInstance creates the single instance lazily under a class lock, and the constructor starts it
 * at LAST30DAYS. Because the instance is shared, a setPeriod or setPeriodIndex call changes what
 * every chart loads on its next refresh. buildWhereClause recomputes the bounds on each call, so a
 * relative range stays anchored to the current time. getPeriodLabel and getPeriodLabels turn
 * periods into display strings.
 */
package sk.melverio.ilive.mymoods.charts;

import android.content.Context;

import datetime.DateUtils;
import datetime.PeriodType;
import sk.melverio.ilive.R;

public class ChartPeriodManager {

    /**
     * volatile so that the double-checked null test in getInstance sees a fully built instance
     * created on another thread.
     */
    private static volatile ChartPeriodManager instance;

    private PeriodType period;

    /**
     * Lower bound for the query; 0 means no lower bound.
     */
    private long startTime = 0;
    private long endTime = 0;

    public static ChartPeriodManager getInstance(){
        if (instance==null) {
            synchronized (ChartPeriodManager.class){
                if (instance==null) instance = new ChartPeriodManager();
            }
        }
        return instance;
    }

    private ChartPeriodManager(){
        setPeriod(PeriodType.LAST30DAYS);
    }

    /**
     * True only for INTERVAL with both bounds above zero.
     */
    private boolean isInterval(){
        return (period == PeriodType.INTERVAL) && (startTime > 0) && (endTime > 0);
    }

    /**
     * For each fixed period, sets startTime from DateUtils.getStartOfDaysAgo with that period's
     * day count (91 for three months, 183 for six) and clears endTime. Any other type returns
     * early and leaves both times as they were.
     */
    private void updateTimes(){
        switch (period){
            case LAST7DAYS:{
                startTime = DateUtils.getStartOfDaysAgo(7);
                break;
            }
            case LAST30DAYS:{
                startTime = DateUtils.getStartOfDaysAgo(30);
                break;
            }
            case LAST3MONTHS:{
                startTime = DateUtils.getStartOfDaysAgo(91);
                break;
            }
            case LAST6MONTHS:{
                startTime = DateUtils.getStartOfDaysAgo(183);
                break;
            }
            case WHOLEPERIOD:{
                startTime = 0L;
                break;
            }
            default:{
                return;
            }
        }

        endTime = 0L;
    }

    public String[] getPeriodLabels(Context context){
        return new String[]{context.getString(R.string.activity_mymoods_subtitle_charts_period7),
                context.getString(R.string.activity_mymoods_subtitle_charts_period30),
                context.getString(R.string.activity_mymoods_subtitle_charts_period90),
                context.getString(R.string.activity_mymoods_subtitle_charts_period180),
                context.getString(R.string.activity_mymoods_subtitle_charts_periodwhole)
        };
    }

    /**
     * Returns an SQL fragment to append to a query, or an empty string when there is no bound.
     * alreadyConditions adds a leading " AND ". Example: LAST7DAYS, column TIMESTAMP and
     * alreadyConditions true give " AND TIMESTAMP > s", where s is the current
     * getStartOfDaysAgo(7) value. The strict > leaves out rows stamped exactly at s.
     */
    public String buildWhereClause(final String columnName, boolean alreadyConditions){
        if (period==PeriodType.WHOLEPERIOD){
            return "";
        } else {
            updateTimes();
        }

        final StringBuilder sb = new StringBuilder(alreadyConditions ? " AND " : " ");

        if (isInterval()){
            sb.append(columnName);
            sb.append(" > ");
            sb.append(startTime);
            sb.append(" AND ");
            sb.append(columnName);
            sb.append(" < ");
            sb.append(endTime);
        } else if (startTime > 0){
            sb.append(columnName);
            sb.append(" > ");
            sb.append(startTime);
        } else
            return "";

        return sb.toString();
    }

    public String getPeriodLabel(Context context) {
        switch (period){
            case LAST7DAYS:{
                return context.getString(R.string.activity_mymoods_subtitle_charts_period7);
            }
            case LAST30DAYS:{
                return context.getString(R.string.activity_mymoods_subtitle_charts_period30);
            }
            case LAST3MONTHS:{
                return context.getString(R.string.activity_mymoods_subtitle_charts_period90);
            }
            case LAST6MONTHS:{
                return context.getString(R.string.activity_mymoods_subtitle_charts_period180);
            }
            case WHOLEPERIOD:{
                return context.getString(R.string.activity_mymoods_subtitle_charts_periodwhole);
            }
            case INTERVAL:{
                if (isInterval()){
                    return DateUtils.formatDayMonth(startTime)
                    + " - " + DateUtils.formatDayMonth(endTime);
                } else {
                    return "";
                }
            }
            default:{
                return "";
            }
        }
    }

    public void setPeriod(PeriodType period){
        // INTERVAL is not set directly; it falls back to the whole period
        this.period = (period==PeriodType.INTERVAL) ? PeriodType.WHOLEPERIOD : period;
        updateTimes();
    }

    /**
     * Selects a period by its position in PeriodType.values(). Negative indexes and the index of
     * the last declared constant throw IndexOutOfBoundsException; for example, with six constants
     * only 0 to 4 are accepted.
     */
    public void setPeriodIndex(int index){
        PeriodType[] types = PeriodType.values();

        if ((index < 0) || (index >= types.length - 1))
            throw new IndexOutOfBoundsException("");

        setPeriod(types[index]);
    }

}
