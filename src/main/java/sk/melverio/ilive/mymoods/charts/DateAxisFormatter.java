/*
 * Formats a chart x value, read as epoch milliseconds, as a short date in the system locale with
 * its last part cut off.
 */
package sk.melverio.ilive.mymoods.charts;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import app.locale.LocaleHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateAxisFormatter implements IAxisValueFormatter {

    private Locale locale = LocaleHelper.getSystemLocale();

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis((long)value);
        Date date = cal.getTime();
        DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT, locale);

        String dateString =  format.format(date);

        // With dots the cut keeps the last dot, so "12.3.24" becomes "12.3.". With slashes it
        // drops the last slash, so "3/12/24" becomes "3/12". Any other form is returned whole.
        int ix;
        if (dateString.contains(".")){
            ix = dateString.lastIndexOf(".")+1;
        } else if (dateString.contains("/")){
            ix = dateString.lastIndexOf("/");
        } else return dateString;

        return dateString.substring(0,ix);
    }


}
