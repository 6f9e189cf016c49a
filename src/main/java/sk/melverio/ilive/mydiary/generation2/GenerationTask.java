/*
 * Runs on a background thread to delete every dream record and then insert test dreams through
 * DatabaseHelper. A long toast is shown on the main thread before the work starts and another when
 * it ends. The given context serves both the database calls and the toasts.
 */
package sk.melverio.ilive.mydiary.generation2;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import sk.melverio.ilive.database.DatabaseHelper;

public class GenerationTask extends AsyncTask<String, Void, String>
{
    private Context context;

    public GenerationTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The delete runs first, so the test dreams end up as the only dream records.
        DatabaseHelper.deleteAllDreamRecords(context);
        DatabaseHelper.insertTestDreams(context);
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        new Handler().post(new Runnable() {
            public void run() {
                Toast.makeText(context, "Generovanie skoncene", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        new Handler().post(new Runnable() {
            public void run() {
                Toast.makeText(context, "Cakajte kym sa neobjavi sprava o skonceni generovania", Toast.LENGTH_LONG).show();
            }
        });
    }
}
