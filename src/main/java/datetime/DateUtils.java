/*
 * Converts between epoch milliseconds and calendar fields, computes day and year boundaries, and
 * formats times, dates and durations as strings. Every calendar-based method builds a fresh
 * Calendar in the default time zone, so results follow the device zone and no state is shared
 * between calls. Formatting uses either fixed SimpleDateFormat patterns with the default locale or
 * locales obtained from LocaleHelper. Duration formatting is plain arithmetic and does not depend
 * on zone or locale.
 */
package datetime;

import app.locale.LocaleHelper;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"deprecation"})
public class DateUtils {

    public static long getCurrentTimeMillis() {
        Calendar cal_current = GregorianCalendar.getInstance();
        return cal_current.getTimeInMillis();
    }

    // Keeps the date of the given instant in the default zone and sets the time to 23:59:59.999,
    // the last millisecond of that day; getStartOfDay gives the matching first millisecond.
    public static long getEndOfDay(long milliseconds) {
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTimeInMillis(milliseconds);
        cal_current.set(Calendar.HOUR_OF_DAY, 23);
        cal_current.set(Calendar.MINUTE, 59);
        cal_current.set(Calendar.SECOND, 59);
        cal_current.set(Calendar.MILLISECOND, 999);
        return cal_current.getTimeInMillis();
    }

    public static int getCurrentHour() {
        Date current_date = new Date();
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTime(current_date);
        return cal_current.get(Calendar.HOUR_OF_DAY);
    }

    public static int getHour(long milliseconds) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long milliseconds) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return cal.get(Calendar.MINUTE);
    }

    public static int getMillisecond(long milliseconds) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return cal.get(Calendar.MILLISECOND);
    }

    // Starts from the current instant and overwrites year, month, day and time; Calendar resolves
    // set fields only when getTimeInMillis is called, so setting day 31 before December does not
    // first roll over inside a shorter current month.
    public static long getEndOfYear(int year) {

        int endYear = year;
        Calendar cal2 = GregorianCalendar.getInstance();
        cal2.set(Calendar.YEAR, endYear);
        cal2.set(Calendar.DAY_OF_MONTH, 31);
        cal2.set(Calendar.MONTH, Calendar.DECEMBER);
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);
        cal2.set(Calendar.MILLISECOND, 999);
        return cal2.getTimeInMillis();
    }

    public static int getYear(long milliseconds) {
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTimeInMillis(milliseconds);
        return cal_current.get(Calendar.YEAR);
    }

    public static int getCurrentYear() {
        Calendar cal_current = GregorianCalendar.getInstance();
        return cal_current.get(Calendar.YEAR);
    }

    public static int getMinuteOfHour(long milliseconds) {
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTimeInMillis(milliseconds);
        return cal_current.get(Calendar.MINUTE);
    }

    public static int getSecond(long milliseconds) {
        Calendar cal = GregorianCalendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        return cal.get(Calendar.SECOND);
    }

    // Returns local midnight of the given instant's day, the first millisecond of that day in the
    // default zone.
    public static long getStartOfDay(long milliseconds) {
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTimeInMillis(milliseconds);
        cal_current.set(Calendar.HOUR_OF_DAY, 00);
        cal_current.set(Calendar.MINUTE, 00);
        cal_current.set(Calendar.SECOND, 00);
        cal_current.set(Calendar.MILLISECOND, 00);
        return cal_current.getTimeInMillis();
    }


    // Takes the start of today, then steps back daysAgo calendar days, so 0 gives the start of
    // today and 1 the start of yesterday. Stepping by DATE instead of subtracting 24-hour blocks
    // keeps the result at local midnight across daylight-saving changes.
    public static long getStartOfDaysAgo(int daysAgo) {

        Date current_date = new Date();
        Calendar cal_current = GregorianCalendar.getInstance();
        cal_current.setTimeInMillis(getCurrentTimeMillis());
        cal_current.set(Calendar.HOUR_OF_DAY, 00);
        cal_current.set(Calendar.MINUTE, 00);
        cal_current.set(Calendar.SECOND, 00);
        cal_current.set(Calendar.MILLISECOND, 00);
        cal_current.add(Calendar.DATE, daysAgo * -1);
        return cal_current.getTimeInMillis();

    }

    // Mirrors getEndOfYear, giving the first millisecond of the first day of the year.
    public static long getStartOfYear(int year) {

        int startYear = year;
        Calendar cal1 = GregorianCalendar.getInstance();
        cal1.set(Calendar.YEAR, startYear);
        cal1.set(Calendar.DAY_OF_MONTH, 1);
        cal1.set(Calendar.MONTH, Calendar.JANUARY);
        cal1.set(Calendar.HOUR_OF_DAY, 00);
        cal1.set(Calendar.MINUTE, 00);
        cal1.set(Calendar.SECOND, 00);
        cal1.set(Calendar.MILLISECOND, 00);
        return cal1.getTimeInMillis();
    }

    // Uses GregorianCalendar's rules, so a year divisible by 100 but not by 400 is not a leap
    // year, while years before the Gregorian cutover follow the Julian every-fourth-year rule.
    public static boolean isLeapYear(int year) {
        GregorianCalendar gc = new GregorianCalendar();
        return gc.isLeapYear(year);
    }

    // Returns 13 entries so a month number from 1 to 12 indexes its initial directly, with index 0
    // as an empty placeholder. Each entry is the upper-cased first character of the default
    // locale's short month name, so months sharing an initial, such as English June and July, map
    // to the same letter.
    public static String[] getShortMonthInitials() {
        DateFormatSymbols symbols = new DateFormatSymbols();
        String[] monthstemp = symbols.getShortMonths();
        String[] result = new String[13];

        result[0] = "";
        result[1] = monthstemp[0].substring(0, 1).toUpperCase();
        result[2] = monthstemp[1].substring(0, 1).toUpperCase();
        result[3] = monthstemp[2].substring(0, 1).toUpperCase();
        result[4] = monthstemp[3].substring(0, 1).toUpperCase();
        result[5] = monthstemp[4].substring(0, 1).toUpperCase();
        result[6] = monthstemp[5].substring(0, 1).toUpperCase();
        result[7] = monthstemp[6].substring(0, 1).toUpperCase();
        result[8] = monthstemp[7].substring(0, 1).toUpperCase();
        result[9] = monthstemp[8].substring(0, 1).toUpperCase();
        result[10] = monthstemp[9].substring(0, 1).toUpperCase();
        result[11] = monthstemp[10].substring(0, 1).toUpperCase();
        result[12] = monthstemp[11].substring(0, 1).toUpperCase();

        return result;
    }



    // Zero-padded 24-hour hours and minutes, such as 09:05 or 21:30.
    public static String formatTime(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(date);
    }


    // Day and month without zero padding, each followed by a dot, so day 5 of month 3 renders as
    // 5.3.
    public static String formatDayMonth(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("d.M.");
        return sdf.format(date);
    }

    // Eight digits, four-digit year then zero-padded month and day, so the strings sort in date
    // order.
    public static String formatDateCompact(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }

    // Unpadded day and month, four-digit year, two spaces, then 24-hour time with seconds.
    public static String formatDateTime(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy  HH:mm:ss");
        return sdf.format(date);
    }

    // A language code from LocaleHelper containing SK or CZ, matched case-sensitively, gets a
    // fixed day.month.year pattern with 24-hour time; any other gets the MEDIUM date and time
    // styles of the locale from getSystemLocale. Both branches separate date and time with three
    // spaces.
    public static String formatDateTimeLocalized(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();


        Locale locale = LocaleHelper.getSystemLocale();
        String currentLanguage = LocaleHelper.getAppLanguage();

        if (currentLanguage.contains("SK") || currentLanguage.contains("CZ")) {

            SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy   HH:mm");
            return sdf.format(date);
        }

        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        DateFormat dfTime = DateFormat.getTimeInstance(DateFormat.MEDIUM, locale);
        return dfDate.format(date) + "   " + dfTime.format(date);
    }

    // MEDIUM date style of the system locale from LocaleHelper, with no time part.
    public static String formatDateLocalized(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        Locale locale = LocaleHelper.getSystemLocale();

        DateFormat dfDate = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
        return dfDate.format(date);
    }

    // Hours are the whole duration truncated to hours and are not capped at 24, while minutes and
    // seconds are remainders: 3,725,000 ms gives 1 h, 62 - 60 = 2 min and 3725 - 3720 = 5 s, so
    // "01:02:05". Leftover milliseconds are dropped, and %02d is only a minimum width, so 100
    // hours prints as 100:00:00.
    public static String formatDuration(long durationMilliseconds) {

        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMilliseconds),
                TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMilliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(durationMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds)));

    }

    public static String formatDurationFromSeconds(int durationSeconds) {

        // Multiplying by 1000L makes the product a long, so large second counts do not overflow
        // int; 59 seconds formats as 00:00:59.
        long durationMilliseconds = durationSeconds * 1000L;
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMilliseconds),
                TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(durationMilliseconds)),
                TimeUnit.MILLISECONDS.toSeconds(durationMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationMilliseconds)));

    }

    // Zero-pads single-digit hours, so 7 gives 07:00 and 13 gives 13:00.
    public static String formatHour(int hour) {

        return hour < 10 ? "0" + hour + ":00" : "" + hour + ":00";
    }

    // The array follows the DateFormatSymbols layout: index 0 is empty and indexes 1 to 7 match
    // Calendar.SUNDAY to Calendar.SATURDAY. It uses LocaleHelper's current locale, while
    // getWeekdayName and getShortMonthName use the default locale.
    public static String[] getShortWeekdays() {

        Locale locale = LocaleHelper.getCurrentLocale();
        return new DateFormatSymbols(locale).getShortWeekdays();
    }

    // Full weekday name of the instant in the default zone and locale.
    public static String getWeekdayName(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }

    public static String getShortMonthName(long milliseconds) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliseconds);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("MMM");
        return sdf.format(date);
    }

    // Builds "<prefix>-yyyyMMdd-HHmmssSSS.<suffix>" from the current time
    public static String buildFileName(String prefix, String suffix) {
        // A null prefix or suffix becomes empty, and a suffix without a leading dot gets one, so
        // "log" and "txt" end in ".txt"; a null suffix leaves the name without an extension.
        if (prefix == null) prefix = "";
        if (suffix == null) {
            suffix = "";
        } else {
            if (!suffix.startsWith(".")) suffix = "." + suffix;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(DateUtils.getCurrentTimeMillis());
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("-yyyyMMdd-HHmmssSSS");
        return prefix + sdf.format(date) + suffix;
    }








}
