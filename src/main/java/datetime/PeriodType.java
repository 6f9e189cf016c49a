/*
 * Names the ranges a time period selection can take.
 */
package datetime;

public enum PeriodType {
    LAST7DAYS,
    LAST30DAYS,
    LAST3MONTHS,
    LAST6MONTHS,
    WHOLEPERIOD,
    INTERVAL
}
