package sk.melverio.ilive.mymoods.pixels;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.Calendar;

import sk.melverio.ilive.R;
import sk.melverio.ilive.database.DatabaseHelper;
import sk.melverio.ilive.database.model.MoodRecord;
import sk.melverio.ilive.mymoods.MoodColors;
import sk.melverio.ilive.settings.AppSettings;
import sk.melverio.utils.color.ColorResolver;
import sk.melverio.utils.log.AppLog;
import datetime.DateUtils;

/**
 * {@link PixelsViewModel} represents View Model of {@link PixelsCalendarFragment}.
 * It is responsible for preparing and managing the data for {@link PixelsCalendarFragment}.
 *  ViewModel related to the lifecycle of {@link PixelsCalendarFragment} - it will survive
 *  configuration changes in order to retrieve the same instance.
 */
public class PixelsViewModel extends AndroidViewModel {

    /**
     * Application
     */
    protected Application application = null;

    /**
     * Context
     */
    private Context context = null;

    /**
     * The {@link MutableLiveData} holding message to be presented to user
     */
    protected MutableLiveData<String> messageLiveData;

    /**
     * The {@link MutableLiveData} holding information, that data was loaded
     */
    protected MutableLiveData<Boolean> loadedLiveData;

    /**
     * loadState shows, whether data was loaded or not:
     * 0 - data was not loaded
     * 1 - data is being loaded
     * 2 - data was loaded and can be viewed
     */
    private int loadState = 0;

    /**
     * year of data to be loaded
     */
    private int year = 0;

    /**
     * the timestamp, from which data should be extracted
     */
    private long rangeStart = 0;

    /**
     * the timestamp, to which data should be extracted
     */
    private long rangeEnd = Long.MAX_VALUE;

    /**
     * the timestamp of pixels end
     */
    private long loopEnd = 0;

    /**
     * Average mood values, indexed by month and day
     */
    private int [][] dayValues;

    /**
     * Views of the pixels chart
     */
    private ArrayList<View> pixelViews = new ArrayList<>();

    /**
     * The most recently started load task
     */
    private LoadPixelsTask latestTask = null;

    /**
     * Constructs a new {@link PixelsViewModel} for a given {@link Application}
     * @param application {@link Application} in which the {@link PixelsViewModel} is run
     */
    public PixelsViewModel(Application application) {
        super(application);
        this.application = application;

        loadState = 0;

        // The last shown year is kept in settings under "year_in_pixels_year". It defaults to the
        // current year.
        year = AppSettings.getIntPreference(application, "year_in_pixels_year", DateUtils.getCurrentYear());
    }

    /**
     * Fill dayValues
     */
    private void fillDayValues() {
        long[] firstAndLastTimestamps;
        long firstTimestamp;
        long tempTimestamp;
        long lastTimestamp;

        Calendar dayCalendar = Calendar.getInstance();

        // Find first and last timestamp
        firstAndLastTimestamps = DatabaseHelper.getFirstAndLastTimestampInInterval(context, rangeStart, rangeEnd);

        // When either timestamp is 0 nothing is written, so dayValues keeps the values it was
        // created with for the whole year.
        if (firstAndLastTimestamps[0] == 0 || firstAndLastTimestamps[1] == 0) {
            AppLog.logText(context, "Generating pixels - startOfYear or endOfYear = 0");
            return;
        }

        firstTimestamp = firstAndLastTimestamps[0];
        lastTimestamp = firstAndLastTimestamps[1];

        // display all records from the first one up to the last one
        loopEnd = DateUtils.getEndOfDay(lastTimestamp);
        // Days are walked from the first record's day to the last record's day. Days outside that
        // span keep their initial values.
        dayCalendar.setTimeInMillis(DateUtils.getStartOfDay(firstTimestamp));

        tempTimestamp = DateUtils.getStartOfDay(dayCalendar.getTimeInMillis());

        DatabaseHelper databaseHelper;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            databaseHelper = new DatabaseHelper(context);

            db = databaseHelper.getReadableDatabase();

            int recordNum;
            int moodValSum;
            MoodRecord moodRecord;
            int day = 0;
            int month;

            // Each pass covers one calendar day. The query spans from the start of the day up to
            // start + 86,399,999 ms, both ends inclusive.
            while (tempTimestamp <  loopEnd) {
                cursor = db.query("MOODS", null,
                        "TIMESTAMP >= ? AND TIMESTAMP <= ?",
                        new String[]{Long.toString(tempTimestamp), Long.toString(tempTimestamp + (86400000L - 1L))},
                        null, null, null);

                recordNum = 0;
                moodValSum = 0;

                while (cursor.moveToNext()) {

                    moodRecord = DatabaseHelper.readMoodRecord(cursor);

                    recordNum++;
                    moodValSum += moodRecord.mood;
                }

                // Calendar.MONTH is zero-based and the day is shifted to zero-based, so Jan 1 maps
                // to [0][0] and Dec 31 to [11][30].
                month = dayCalendar.get(Calendar.MONTH);
                day = dayCalendar.get(Calendar.DAY_OF_MONTH) -1;

                // Rounded average: moods 3 and 4 give 3.5, which rounds to 4. A day with no
                // records gives 0/0 = NaN, and Math.round(NaN) is 0, which is drawn with the
                // background color.
                dayValues[month][day] = (int)Math.round((double)moodValSum/(double)recordNum);

                // increase dayCalendar day by one
                dayCalendar.add(Calendar.DAY_OF_MONTH, 1);
                // The day is advanced through Calendar rather than by adding 86,400,000 ms, so
                // each step lands on the next calendar day even when a day is not 24 hours long.
                tempTimestamp = DateUtils.getStartOfDay(dayCalendar.getTimeInMillis());
                cursor.close();
            }
        } catch (SQLiteException sqle) {
            AppLog.logText(context, application.getResources().getString(R.string.warning_message_database_unavailable));
            getMessageLiveData().postValue(application.getResources().getString(R.string.warning_message_database_unavailable));
        } catch (Exception ex) {
            AppLog.logText(context, "Generating pixels - " + ex.getLocalizedMessage());
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
    }

    /**
     * Specifies, what should be done on onCleared method is called in {@link PixelsViewModel}'s lifecycle.
     */
    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * Clears the message held in messageLiveData.
     */
    public void clearMessage() {
        // The LiveData is created lazily here as well, so this can be called before
        // getMessageLiveData.
        if (messageLiveData == null) {
            messageLiveData = new MutableLiveData<>();
        }
        messageLiveData.setValue("");
    }

    /**
     * Returns observable instance of {@link MutableLiveData} to keep track of whether data was loaded
     * @return {@link MutableLiveData}
     */
    public MutableLiveData<Boolean> getLoadedLiveData() {
        if (loadedLiveData == null) {
            loadedLiveData = new MutableLiveData<>();
        }
        return loadedLiveData;
    }

    /**
     * Pixel views of the calendar will be returned, if data was loaded
     */
    public ArrayList<View> getPixelViews() {
        // Returns null while loadState is 0 or 1. renderCalendar then skips rebuilding the grid.
        if (loadState == 2) {
            return pixelViews;
        } else {
            return null;
        }
    }

    /**
     * Returns observable message wrapped in {@link MutableLiveData}
     * @return {@link MutableLiveData}
     */
    public MutableLiveData<String> getMessageLiveData() {
        if (messageLiveData == null) {
            messageLiveData  = new MutableLiveData<>();
        }
        return messageLiveData;
    }

    /**
     * Returns year for which data are loaded
     * @return year
     */
    public int getYear() {
        return year;
    }

    /**
     * Loads data for a year given by a year parameter
     * @param context {@link Context} needed to open database
     * @param xYear year of pixel chart to be loaded, if = 0 loads the last loaded year again
     */
    public void loadYear(Context context, int xYear) {

        this.context = context;

        // Year 0 means "reload the stored year". It always starts a new load, whatever the current
        // loadState.
        if (xYear == 0) {
            rangeStart = DateUtils.getStartOfYear(year);
            rangeEnd = DateUtils.getEndOfYear(year);
            new LoadPixelsTask().execute("");
        } else {
            if (year != xYear) {
                year = xYear;
                rangeStart = DateUtils.getStartOfYear(year);
                rangeEnd = DateUtils.getEndOfYear(year);
                new LoadPixelsTask().execute("");
            } else {
                // Same year and already loaded: no database work. The existing pixelViews are
                // reused and completion is signalled again.
                if (loadState == 2) {
                    loadedLiveData.setValue(true);
                } else {
                    rangeStart = DateUtils.getStartOfYear(year);
                    rangeEnd = DateUtils.getEndOfYear(year);
                    new LoadPixelsTask().execute("");
                }
            }
        }

        // The year is saved in every branch, so the next view model starts from it.
        AppSettings.saveIntPreference(application, "year_in_pixels_year", year);
    }

    /**
     * LoadPixelsTask creates Pixel Chart
     */
    @SuppressWarnings("unchecked")
    private class LoadPixelsTask extends AsyncTask<String, Void, String> {
        /**
         * Initialization of Pixel Chart
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This runs on the main thread before doInBackground, so the state is set and this
            // task is marked as the latest before filling starts.
            loadState = 1;

            latestTask = this;
        }

        /**
         * Data is loaded in the background thread
         * @param params not used
         * @return {@link String}
         */
        @Override
        protected String doInBackground(String... params) {

            pixelViews.clear();

            dayValues = YearDayValues.create(year);

            // load dayValues from database
            try {
                // fillDayValues must run before the loop below, which reads dayValues for every
                // month and day.
                fillDayValues();

                // create legend row
                String[] months = DateUtils.getShortMonthInitials();
                for (String month : months) {
                    LegendLabelView legendLabelView = new LegendLabelView(context);
                    legendLabelView.setLegendText(month);
                    pixelViews.add(legendLabelView);
                }

                int day = 0;
                // All 31 rows are built for every month. Cells for days a month does not have are
                // expected to hold -1 and stay hidden.
                while (day < 31) {
                    DayLabelView dayLabelView = new DayLabelView(context);
                    dayLabelView.setLegendText(String.valueOf(day +1));
                    pixelViews.add(dayLabelView);

                    for (int month = 0; month < 12; month++) {
                        PixelsPixel pixelsPixel = new PixelsPixel(context);
                        // Cell values: -1 is hidden, 0 uses the background attribute color, and a
                        // mood value v uses mood color index v-1.
                        if (dayValues[month][day] == -1) {
                            pixelsPixel.hidePixel();
                        } else {
                             pixelsPixel.setPixelColor(dayValues[month][day] == 0
                                    ? ColorResolver.resolveColor(context, R.attr.myWindowBackgroundExtra)
                                    : MoodColors.getMoodColor(context, dayValues[month][day] -1));
                        }
                        pixelViews.add(pixelsPixel);
                    }
                    day++;
                }

                return "";

            } catch (Exception ex) {
                AppLog.logText(context,"Generating pixels views - " + ex.getLocalizedMessage());
                // An exception also returns normally, so onPostExecute still marks the data as
                // loaded with whatever views were built.
                return "";
            }
        }

        /**
         * After data were loaded in the background thread
         * @param s not used
         */
        @Override
        protected void onPostExecute(String s) {
            // loadState becomes 2 only here, on the main thread after the background work, so
            // getPixelViews exposes the views only once building is complete.
            if (latestTask != this) {
                return;
            }
            loadState = 2;
            loadedLiveData.setValue(true);
        }
    }
}
