/*
 * Fills the mood database with 700 randomly generated records on a background thread, after
 * deleting all existing mood records. onPreExecute runs first on the UI thread: it shows a toast
 * and deletes the records. doInBackground then builds timestamps going back from the current time
 * and inserts one record per timestamp, oldest first. onPostExecute shows a second toast when the
 * inserts are done.
 */
package sk.melverio.ilive.mymoods.generator;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import sk.melverio.ilive.database.DatabaseHelper;

public class MoodGenerator {

    /**
     * Pool of values used when the database lookup returns anything other than -1;
     * fallbackMoodValues is used when it returns -1.
     */
    private static final int[] knownMoodValues = {1, 2, 4, 5, 6};
    private static final int[] fallbackMoodValues = {11, 12, 13};

    public static class GenerateTask extends AsyncTask<String, Void, String> {
        ArrayList<Integer> moodIds = new ArrayList<>();
        List<Long> timestamps = new ArrayList<>();
        long currentTime = datetime.DateUtils.getCurrentTimeMillis();
        int resultCode, moodType, moodValue;
        private Context context;

        public GenerateTask(Context context) {
            this.context = context;
        }

        protected String doInBackground(String... urls) {

            // each record lies between 6 and 36 hours before the previous one
            for (int i = 0; i < 700; i++) {
                // Math.random() is in [0,1), so each step goes back 6 h plus less than 30 h. For
                // example, 0.5 gives 15 h + 6 h = 21 h. The constant 30*60*60*1000 = 108,000,000
                // still fits in an int before the cast.
                currentTime = currentTime - (long)(Math.random() * (30 * 60 * 60 * 1000)) - 6 * 60 * 60 * 1000;
                timestamps.add(currentTime);
            }

            // Walks from index 699, the oldest timestamp, down to 0, so records are inserted in
            // ascending time order.
            for (int i = 699; i>=0; i--) {
                // Gives a uniform integer from 1 to 5.
                moodType = (int)(Math.random() *5.0) + 1;
                resultCode = DatabaseHelper.getMoodChangeSince(context, moodType, timestamps.get(i));
                if (resultCode == -1) {
                    moodValue = fallbackMoodValues[(int)(Math.random() * fallbackMoodValues.length)];
                }
                else {
                    moodValue = knownMoodValues[(int)(Math.random()*knownMoodValues.length)];
                }
                // The same list instance is passed to every insert, holding one value each time.
                moodIds.clear();
                moodIds.add(moodValue);
                DatabaseHelper.insertMood(context, timestamps.get(i), true, false, moodType, 99, resultCode, "", moodIds);
            }
            return "";
        }

        protected void onPostExecute(String result) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Generovanie skoncene", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "Cakajte kym sa neobjavi sprava o skonceni generovania", Toast.LENGTH_LONG).show();
                }
            });

            // existing records are cleared before generating new ones
            DatabaseHelper.deleteAllMoodRecords(context);
        }
    }
}
