/*
 * Runs as an AsyncTask that clears all diary records and then inserts test diary records on a
 * background thread. It shows a long toast when the task starts and another when it finishes.
 */
package sk.melverio.ilive.mydiary.generation;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import sk.melverio.ilive.database.DatabaseHelper;

public class GenerationTask extends AsyncTask<String, Void, String> {
    private Context context;

    public GenerationTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Deleting first and then inserting leaves the table holding only the test records. The
        // returned "" is not used by onPostExecute.
        DatabaseHelper.deleteAllDiaryRecords(context);
        DatabaseHelper.insertTestDiaryRecords(context);
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        // onPostExecute already runs on the main thread. Posting through a new Handler only defers
        // the toast to a later turn of that thread's message loop.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,"Generovanie skoncene",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The same deferral is used here, so the start toast is queued before any background work
        // is reported.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,"Cakajte kym sa neobjavi sprava o skonceni generovania", Toast.LENGTH_LONG).show();
            }
        });
    }
}
